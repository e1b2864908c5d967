package CalviNix;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.TreeSet;

import MeldaTix.SoundTrack;
import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Every file the game reads or writes goes through here. Reads look first at what the game wrote
 * in its working folder (libGDX local files), then at the game's assets (internal files, which on
 * desktop fall back to the classpath). Writes go to the working folder.
 * 
 * The boolean argument each method takes is false at every caller and is not used.
 */
public class AssetStoreManager {

	/**
	 * @return the written file when there is one, else the asset
	 */
	public static FileHandle loadDrawableFileHandler(String path, boolean external) {
		FileHandle file = Gdx.files.local(path);
		return file.exists() ? file : Gdx.files.internal(path);
	}

	public static boolean existFile(String path, boolean external) {
		return Gdx.files.local(path).exists() || Gdx.files.internal(path).exists();
	}

	/**
	 * Deletes a file the game wrote.
	 */
	public static void deleteFile(String path, boolean external) {
		Gdx.files.local(path).delete();
	}

	/**
	 * @return the image; a file that can't be read throws
	 */
	public static Drawable loadDrawable(String path, boolean external) {
		return new Drawable(path);
	}

	/**
	 * @return the file's content, or null when it can't be read
	 */
	public static InputStream loadTxtFile(String path, boolean external) {
		FileHandle file = loadDrawableFileHandler(path, external);
		return file.exists() ? file.read() : null;
	}

	/**
	 * @return a stream writing the file in the working folder (replacing it), its folders created
	 */
	public static OutputStream openOutStream(String path, boolean external) {
		return Gdx.files.local(path).write(false);
	}

	/**
	 * @return a short sound for events, or null when the file can't be read
	 */
	public static SoundTrack loadSoundTrack(String path, boolean external) {
		try {
			return new SoundTrack(Gdx.audio.newSound(loadDrawableFileHandler(path, external)));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * @return a streamed music, or null when the file can't be read
	 */
	public static SoundTrack loadSoundMusicTrack(String path, boolean external) {
		try {
			return new SoundTrack(Gdx.audio.newMusic(loadDrawableFileHandler(path, external)));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * @return the names of the files in the folder, written ones and assets together, sorted; null
	 *         when the folder is in neither place
	 */
	public static String[] getFilesFromDir(String dir, boolean external) {
		return getFilesFromDir(dir, external, null);
	}

	/**
	 * @param extension only files with this extension ("custom" for "battle.custom"); null for all
	 */
	public static String[] getFilesFromDir(String dir, boolean external, String extension) {
		FileHandle[] folders = { Gdx.files.local(dir), Gdx.files.internal(dir) };
		if (!folders[0].isDirectory() && !folders[1].isDirectory()) return null;
		TreeSet<String> names = new TreeSet<String>();
		for (FileHandle folder : folders) {
			for (FileHandle file : folder.list()) {
				if (!file.isDirectory() && (extension == null || file.extension().equals(extension))) names.add(file.name());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Images are read one file at a time (Viewer); there is no packed atlas to load.
	 */
	public static void loadAllAtlas(SimpleStrategyGameBL game) {
	}

	/**
	 * Images are read one file at a time (Viewer); there is no packed atlas for a scenario.
	 */
	public static void loadGameAtlas(SimpleStrategyGameBL game) {
	}
}
