package CalviNix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Typeface extends BitmapFont {
	
	public Typeface() {
	}



	/**
	 * @param fontPathFNT: complete file name with path
	 * 
	 */
	public Typeface(String fontPathFNT) {
		// The path is resolved as an internal file, so the font is read from the bundled assets.
		super(Gdx.files.internal(fontPathFNT));
	}
}
