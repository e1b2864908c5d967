package CalviNix.DrawingImages;

import CalviNix.AssetStoreManager;
import CalviNix.Bitmap;
import CalviNix.Drawable;
import CalviNix.JPanelDrawArea;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

/**
 * Reads images and builds new ones from them (scaled, tiled, drawn one over another).
 */
public class Viewer {

	/**
	 * @return the image, or null when the file can't be read (the path is printed)
	 */
	public static Drawable getImage(String path) {
		return getImage(path, true);
	}

	/**
	 * @param reportMissing print the path when the file can't be read
	 * @return the image, or null when the file can't be read
	 */
	public static Drawable getImage(String path, boolean reportMissing) {
		try {
			return AssetStoreManager.loadDrawable(path, false);
		} catch (RuntimeException e) {
			if (reportMissing) System.out.println("Viewer:getImage cannot read " + path);
			return null;
		}
	}

	/**
	 * @return one image per path, null where a file can't be read
	 */
	public static Drawable[] getImageArray(String[] paths) {
		Drawable[] images = new Drawable[paths.length];
		for (int i = 0; i < paths.length; i++) {
			images[i] = getImage(paths[i]);
		}
		return images;
	}

	/**
	 * @return an image the game wrote in its working folder, or null when there is none or it
	 *         can't be read
	 */
	public static Drawable getImageFromLocalWritableArea(String path) {
		if (!Gdx.files.local(path).exists()) return null;
		return getImage(path);
	}

	/**
	 * @param image a Drawable (or a Bitmap)
	 */
	public static int getWidth(Object image) {
		return ((Texture) image).getWidth();
	}

	/**
	 * @param image a Drawable (or a Bitmap)
	 */
	public static int getHeight(Object image) {
		return ((Texture) image).getHeight();
	}

	/**
	 * @return the screen density in dots per inch (160 is a medium density)
	 */
	public static float getScreenDensityDpi(JPanelDrawArea drawPanel) {
		return Gdx.graphics.getDensity() * 160;
	}

	/**
	 * @return a new image of width x height with the image scaled into it; null for a null image
	 */
	public static Drawable getScaledInstance(Drawable image, int width, int height) {
		if (image == null) return null;
		return drawScaled(image, new Bitmap(width, height), width, height);
	}

	/**
	 * @param top a Drawable, drawn scaled to width x height at the top left corner
	 * @return a new image: a copy of base (same size) with top drawn over it
	 */
	public static Drawable drawImageOnImage(Object top, Drawable base, int width, int height) {
		return drawScaled((Drawable) top, base.getBitmap(), width, height);
	}

	/**
	 * Cuts the image into tiles, left to right and top to bottom; a partial tile at the right or
	 * bottom edge is left out.
	 * 
	 * @return tiles[row][col], each tileWidth x tileHeight
	 */
	public static Drawable[][] divideImage(Drawable image, int tileWidth, int tileHeight) {
		Bitmap source = image.getBitmap();
		Drawable[][] tiles = new Drawable[source.getHeight() / tileHeight][source.getWidth() / tileWidth];
		for (int row = 0; row < tiles.length; row++) {
			for (int col = 0; col < tiles[row].length; col++) {
				Bitmap tile = new Bitmap(tileWidth, tileHeight);
				tile.pixmap.drawPixmap(source.pixmap, 0, 0, col * tileWidth, row * tileHeight, tileWidth, tileHeight);
				tile.draw(tile, 0, 0);
				tiles[row][col] = tile;
			}
		}
		source.dispose();
		return tiles;
	}

	/**
	 * @return a copy of the image's pixels; a Bitmap is also a Drawable, so it can be shown
	 */
	public static Bitmap getBufferedImageFromImage(Drawable image) {
		return image.getBitmap();
	}

	/**
	 * Draws the whole of source scaled to width x height at the top left corner of target, then
	 * uploads target's pixels.
	 */
	private static Bitmap drawScaled(Drawable source, Bitmap target, int width, int height) {
		Bitmap pixels = source.getBitmap();
		target.pixmap.drawPixmap(pixels.pixmap, 0, 0, pixels.getWidth(), pixels.getHeight(), 0, 0, width, height);
		pixels.dispose();
		target.draw(target, 0, 0);
		return target;
	}
}
