package CalviNix;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * An image ready to draw: a libGDX Texture.
 */
public class Drawable extends Texture {

	/**
	 * @param path image file, read through AssetStoreManager (the game's written files, then its
	 *            assets); a file that can't be read throws
	 */
	public Drawable(String path) {
		super(AssetStoreManager.loadDrawableFileHandler(path, false));
	}

	/**
	 * An image showing the pixels the bitmap holds now; later drawing on the bitmap shows after
	 * draw(bitmap, x, y).
	 */
	public Drawable(Bitmap bitmap) {
		super(bitmap.pixmap);
	}

	protected Drawable(Pixmap pixmap) {
		super(pixmap);
	}

	/**
	 * @return the image as a scene2d drawable, for Image, Table and Dialog backgrounds
	 */
	public com.badlogic.gdx.scenes.scene2d.utils.Drawable getLibGDXDrawable() {
		return new TextureRegionDrawable(this);
	}

	/**
	 * @return a new Bitmap holding a copy of the image's pixels
	 */
	public Bitmap getBitmap() {
		TextureData data = getTextureData();
		if (!data.isPrepared()) data.prepare();
		Pixmap pixels = data.consumePixmap();
		Bitmap bitmap = new Bitmap(pixels.getWidth(), pixels.getHeight());
		bitmap.pixmap.drawPixmap(pixels, 0, 0);
		if (data.disposePixmap()) pixels.dispose();
		bitmap.draw(bitmap, 0, 0);
		return bitmap;
	}

	/**
	 * Uploads the bitmap's pixels into this image at x,y.
	 */
	public void draw(Bitmap bitmap, int x, int y) {
		draw(bitmap.pixmap, x, y);
	}
}
