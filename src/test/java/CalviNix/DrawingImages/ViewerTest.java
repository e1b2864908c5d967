/*
 * Checks Viewer's image operations on bitmaps built in memory and on a PNG written during the
 * test: one image drawn over another, an image cut into a grid of tiles, and loading from a file,
 * with null for a missing one. Each check reads single pixels from the pixmap behind a Drawable
 * and compares them with colour constants packed as RGBA8888 ints.
 */
package CalviNix.DrawingImages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import CalviNix.Bitmap;
import CalviNix.Drawable;
import CalviNix.HeadlessGdx;

/**
 * Images built by Viewer: drawn one over another, cut into tiles, read from a file.
 */
public class ViewerTest {
	private static final String DIR = "target/test-local/ViewerTest";
	/**
	 * These are packed as RGBA8888 ints so they can be compared directly with the values pixel()
	 * reads from a pixmap.
	 */
	private static final int RED = Color.rgba8888(Color.RED);
	private static final int GREEN = Color.rgba8888(Color.GREEN);
	private static final int BLUE = Color.rgba8888(Color.BLUE);

	@BeforeClass
	public static void startGdx() {
		HeadlessGdx.start();
	}

	@AfterClass
	public static void cleanUp() {
		// This removes the folder holding the PNG written by getImageReadsFileOrGivesNull.
		Gdx.files.local(DIR).deleteDirectory();
	}

	/** a width x height image of one colour */
	private static Drawable image(int width, int height, Color color) {
		// A new bitmap is filled with the colour and wrapped, so each call gives a separate image
		// that the test can check on its own.
		Bitmap bitmap = new Bitmap(width, height);
		bitmap.setColor(color);
		bitmap.fill();
		return new Drawable(bitmap);
	}

	private static int pixel(Drawable image, int x, int y) {
		return image.getBitmap().pixmap.getPixel(x, y);
	}

	@Test
	public void imageDrawnOnImageKeepsBaseSize() {
		Drawable base = image(64, 32, Color.RED);
		Drawable result = Viewer.drawImageOnImage(image(8, 8, Color.BLUE), base, 16, 16);

		assertEquals(64, Viewer.getWidth(result));
		assertEquals(32, Viewer.getHeight(result));
		// top scaled to 16 x 16 at the top left corner, base elsewhere
		assertEquals(BLUE, pixel(result, 0, 0));
		assertEquals(BLUE, pixel(result, 15, 15));
		// Pixel 15 is the last one inside the 0..15 span and pixel 16 the first one outside it, so
		// these two checks fix the drawn size exactly.
		assertEquals(RED, pixel(result, 16, 16));
		// base itself unchanged
		assertEquals(RED, pixel(base, 0, 0));
	}

	@Test
	public void divideImageGivesGridOfTiles() {
		Bitmap source = new Bitmap(64, 32);
		source.setColor(Color.RED);
		source.fill();
		source.pixmap.setColor(Color.GREEN);
		// The green square covers x 32..47 and y 16..31, which is exactly the third tile of the
		// bottom row of 16 x 16 tiles.
		source.pixmap.fillRectangle(32, 16, 16, 16);
		source.draw(source, 0, 0);

		// Tiles are indexed [row][column]: 32 / 16 gives 2 rows and 64 / 16 gives 4 columns. So
		// tiles[1][2] is the green square, while tiles[1][3] (x 48..63) and tiles[0][0] stay red.
		Drawable[][] tiles = Viewer.divideImage(source, 16, 16);

		assertEquals(2, tiles.length);
		assertEquals(4, tiles[0].length);
		assertEquals(4, tiles[1].length);
		assertEquals(16, tiles[1][3].getWidth());
		assertEquals(16, tiles[1][3].getHeight());
		assertEquals(RED, pixel(tiles[0][0], 0, 0));
		assertEquals(GREEN, pixel(tiles[1][2], 0, 0));
		assertEquals(GREEN, pixel(tiles[1][2], 15, 15));
		assertEquals(RED, pixel(tiles[1][3], 0, 0));
	}

	@Test
	public void getImageReadsFileOrGivesNull() {
		// The PNG is blank: only its 20 x 10 size is checked after loading.
		Pixmap pixels = new Pixmap(20, 10, Pixmap.Format.RGBA8888);
		PixmapIO.writePNG(Gdx.files.local(DIR + "/image.png"), pixels);
		pixels.dispose();

		Drawable image = Viewer.getImage(DIR + "/image.png");
		assertNotNull(image);
		assertEquals(20, Viewer.getWidth(image));
		assertEquals(10, Viewer.getHeight(image));
		// Scaling to 40 x 30 gives a width of 40, twice the width of the loaded file.
		assertEquals(40, Viewer.getScaledInstance(image, 40, 30).getWidth());
		assertNull(Viewer.getImage(DIR + "/missing.png", false));
		// The local writable area has no such file either, so this lookup also gives null.
		assertNull(Viewer.getImageFromLocalWritableArea(DIR + "/missing.png"));
	}
}
