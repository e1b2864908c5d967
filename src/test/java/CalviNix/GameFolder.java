package CalviNix;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import MeldaTix.SimpleGameSession;

/**
 * libGDX files as a game sees them from its working folder, for tests that Maven runs in the
 * project folder: what the game reads comes from its folder (game/strategy, game/card), else from
 * the shared assets (the classpath); what it writes goes to a folder under target/. Files the game
 * writes (config.ini, *.restore, *.custom, netGame.xml) are not read from the game folder, where
 * a play of the game may have left them: a test sees only the ones it wrote.
 */
public class GameFolder implements Files {

	/** the libGDX files before the first use() */
	private static Files files = null;
	/** the JVM-wide settings a game load or a test changes, as before the first use() */
	private static boolean silentMode, realtimeMode, mixedMode;

	private final String gameDir;
	private final String localDir;

	private GameFolder(String gameDir, String localDir) {
		this.gameDir = gameDir;
		this.localDir = localDir;
	}

	/**
	 * Gdx.files from now on reads from gameDir and writes to localDir, which starts empty; release()
	 * also restores SILENT_MODE and the turn mode as they were.
	 * 
	 * @param gameDir the game's working folder, e.g. "game/strategy/"
	 * @param localDir the folder for what the game writes, e.g. "target/test-local/MyTest/"
	 */
	public static void use(String gameDir, String localDir) {
		if (files == null) {
			files = Gdx.files;
			silentMode = ApplicationBusinessLogic.SILENT_MODE;
			realtimeMode = SimpleGameSession.realtimeMode;
			mixedMode = SimpleGameSession.mixedMode;
		}
		Gdx.files = new GameFolder(gameDir, localDir);
		files.local(localDir).deleteDirectory();
		files.local(localDir).mkdirs();
	}

	/** Gdx.files as before use(), and the written files deleted. */
	public static void release() {
		if (files == null) return;
		files.local(((GameFolder) Gdx.files).localDir).deleteDirectory();
		Gdx.files = files;
		files = null;
		ApplicationBusinessLogic.SILENT_MODE = silentMode;
		SimpleGameSession.realtimeMode = realtimeMode;
		SimpleGameSession.mixedMode = mixedMode;
	}

	private static boolean writtenByTheGame(String path) {
		String name = path.startsWith("./") ? path.substring(2) : path;
		return name.equals("config.ini") || name.equals("netGame.xml") || name.endsWith(".restore") || name.endsWith(".custom");
	}

	public FileHandle getFileHandle(String path, FileType type) {
		if (type == FileType.Internal) return internal(path);
		if (type == FileType.Local) return local(path);
		return files.getFileHandle(path, type);
	}

	public FileHandle classpath(String path) {
		return files.classpath(path);
	}

	public FileHandle internal(String path) {
		// on the desktop both are the working folder: what the game wrote is seen in one place
		if (writtenByTheGame(path)) return local(path);
		FileHandle file = files.internal(gameDir + path);
		return file.exists() ? file : files.internal(path);
	}

	public FileHandle external(String path) {
		return files.external(path);
	}

	public FileHandle absolute(String path) {
		return files.absolute(path);
	}

	public FileHandle local(String path) {
		return files.local(localDir + path);
	}

	public String getExternalStoragePath() {
		return files.getExternalStoragePath();
	}

	public boolean isExternalStorageAvailable() {
		return files.isExternalStorageAvailable();
	}

	public String getLocalStoragePath() {
		return files.getLocalStoragePath();
	}

	public boolean isLocalStorageAvailable() {
		return files.isLocalStorageAvailable();
	}
}
