package CalviNix;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Pixels to draw on (lines, rectangles, other images), that can also be shown as a Drawable.
 * Drawing changes the pixels only: draw(bitmap, x, y) on a Drawable (or on the bitmap itself)
 * uploads them.
 */
public class Bitmap extends Drawable {
	/** the pixels, RGBA8888, y down */
	public final Pixmap pixmap;

	/**
	 * A transparent bitmap of the given size.
	 */
	public Bitmap(int width, int height) {
		this(new Pixmap(width, height, Pixmap.Format.RGBA8888));
	}

	private Bitmap(Pixmap pixmap) {
		super(pixmap);
		this.pixmap = pixmap;
	}

	public void setColor(com.badlogic.gdx.graphics.Color color) {
		pixmap.setColor(color);
	}

	/**
	 * Fills the whole bitmap with the current colour (no blending).
	 */
	public void fill() {
		pixmap.fill();
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		pixmap.drawLine(x1, y1, x2, y2);
	}

	public void drawRectangle(int x, int y, int width, int height) {
		pixmap.drawRectangle(x, y, width, height);
	}

	/**
	 * Frees the texture and the pixels.
	 */
	@Override
	public void dispose() {
		super.dispose();
		pixmap.dispose();
	}
}
