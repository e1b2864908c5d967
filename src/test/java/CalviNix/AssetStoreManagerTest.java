/*
 * Checks that a file written through AssetStoreManager's output stream can be found, read back
 * line by line, listed by its extension and deleted. Headless libGDX is started once, and the test
 * folder is wiped before and after the class, so each run begins with the file absent.
 */
package CalviNix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;

/**
 * Files the game writes (working folder) read back through AssetStoreManager.
 */
public class AssetStoreManagerTest {
	/** a folder not there before the test, under the build output */
	private static final String DIR = "target/test-local/AssetStoreManagerTest";

	@BeforeClass
	public static void startGdx() {
		HeadlessGdx.start();
		// Clearing first lets the absence checks at the start of the test hold even if an earlier
		// run left the file behind.
		Gdx.files.local(DIR).deleteDirectory();
	}

	@AfterClass
	public static void cleanUp() {
		Gdx.files.local(DIR).deleteDirectory();
	}

	@Test
	public void writtenFileReadsBackAndIsListed() throws Exception {
		String path = DIR + "/data/battle.custom";
		assertFalse(AssetStoreManager.existFile(path, false));
		// A file that is not there gives null from loadTxtFile rather than an exception.
		assertNull(AssetStoreManager.loadTxtFile(path, false));

		OutputStream out = AssetStoreManager.openOutStream(path, false);
		out.write("<Content name=\"battle\"/>\nsecond line".getBytes(StandardCharsets.UTF_8));
		// The stream is closed before the checks, so the written bytes are in the file when it is
		// read back.
		out.close();

		assertTrue(AssetStoreManager.existFile(path, false));
		InputStream in = AssetStoreManager.loadTxtFile(path, false);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		assertEquals("<Content name=\"battle\"/>", reader.readLine());
		assertEquals("second line", reader.readLine());
		reader.close();

		// The empty notes.txt gives the listing a second file that the "custom" filter must leave
		// out; the expected entry is the bare file name, without the folder.
		AssetStoreManager.openOutStream(DIR + "/data/notes.txt", false).close();
		assertArrayEquals(new String[] { "battle.custom" }, AssetStoreManager.getFilesFromDir(DIR + "/data", false, "custom"));
		// A folder that does not exist gives null, not an empty array.
		assertNull(AssetStoreManager.getFilesFromDir(DIR + "/missing", false));

		AssetStoreManager.deleteFile(path, false);
		assertFalse(AssetStoreManager.existFile(path, false));
	}
}
