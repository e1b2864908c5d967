package CalviNix;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * A text drawn at x,y (screen pixels, y down). It makes no libGDX calls when built, so it can be
 * created before the application starts. The colour tints the font; white leaves the font's own
 * colour.
 */
public class Label {
	public int x, y;
	/** font used when the label is drawn by an AnimatedDrawable */
	public BitmapFont fontObj = null;

	private String text;
	private com.badlogic.gdx.graphics.Color color = com.badlogic.gdx.graphics.Color.WHITE;

	public Label(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public com.badlogic.gdx.graphics.Color getColor() {
		return color;
	}

	public void setColor(com.badlogic.gdx.graphics.Color color) {
		this.color = color;
	}
}
