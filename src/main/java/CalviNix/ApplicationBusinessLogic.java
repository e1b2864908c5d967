/*
 * Drives a libGDX application by holding its shared settings, screens and messages in mostly
 * static fields. On the first create(), onCreate() builds the config.ini parser, loads the file if
 * it exists and copies named strings from res/values/strings.xml into static fields. It then runs
 * initPackageInfoSettings() and initGlobalSettings(), which derive the platform, user id, debug,
 * statistics and proxy settings. setScreen() links each new screen to the one it replaces through
 * fromScreen and calls the onResumeHandler hook; resume(), resetSelection() and dispose() fan out
 * to every non-null screen field. pause() and dispose() both end in onExitEvent(), which copies
 * the settings screen into the parser and writes config.ini.
 */
package CalviNix;

import PelveTec.Time.DateTime;

import CalviNix.ActivityScreens.DefaultScreen;
import CalviNix.ActivityScreens.EditSimpleMapCellDetails;
import CalviNix.ActivityScreens.EditSimpleUnitDetails;
import CalviNix.ActivityScreens.HelpScreen;
import CalviNix.ActivityScreens.ListSelectionNetworkGames;
import CalviNix.ActivityScreens.ListSelectionScreen;
import CalviNix.ActivityScreens.MainMenuScreen;
import CalviNix.ActivityScreens.NetworkLoginAuthScreen;
import CalviNix.ActivityScreens.SettingScreen;

import NetworkPackage.HttpServer.HttpSimpleClient;

import SimpleXMLPackage.SimpleXMLElement;
import SimpleXMLPackage.SimpleXMLParser;

import CyteTia.AutomaticTextParser;
import CyteTia.IniConfigFileParser;
import CyteTia.extractors.HTML_DataGrabber.HTMLDataGrabber;

import MeldaTix.NetGameSession;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;

import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.sql.Date;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The orchestration class.
 */
public class ApplicationBusinessLogic extends Game {


    /**
     * Read from config.ini by initGlobalSettings; when the key is absent it becomes today's date
     * as a DB2 date string, and it is written back only by
     * syncIniConfigFileSettingsFromAppSettings.
     */
    public static String USERLASTDATEACCESS;

    /**
     * Created in onCreate; initGlobalSettings, onExitEvent and the proxy authenticator all read
     * it, so it must exist before any of them runs.
     */
    public static IniConfigFileParser iniConfigFileParser;

    //FLAGS
    public static boolean DEBUG = false;
    /**
     * When true, alertWindow shows nothing, askConfirmWindow returns true, askInputWindow returns
     * "0" and askInputChoisesWindow returns the first offered value.
     */
    public static boolean SILENT_MODE = false;
    /**
     * Overwritten in initGlobalSettings whenever the statistics key is present in config.ini.
     */
    public static boolean SEND_STATS = true;
    public static boolean AUDIO_BACKGROUND = true;
    public static boolean AUDIO_EVENTS = true;
    /**
     * Loaded from config.ini; on first run it falls back to USERABSOLUTEID_HW on Android or to the
     * MAC address elsewhere, and it is stored only if that result is not UNKNOWN.
     */
    public static String USERABSOLUTEID = "";
    /**
     * Read only by initGlobalSettings on Android, so whatever it holds when that method runs
     * becomes the first-run user id.
     */
    public static String USERABSOLUTEID_HW = "";
    public static String USERNAMELABEL = "";


    //APPLICATION DETAILS
    public static String APPLICATION_TITLE = "Java Application";
    /**
     * Replaced from the strings.xml entry named app_packagename; initPackageInfoSettings derives
     * the content flags below from it.
     */
    public static String APPLICATION_PACKAGENAME = "Package Name";
    public static String VERSION = "1.0";
    /**
     * This flag and APPLICATION_DELUXE are recomputed by initPackageInfoSettings, so these initial
     * values hold only if strings.xml fails to load before that call.
     */
    public static boolean APPLICATION_FULLCONTENTAVAILABLE = true;
    public static boolean APPLICATION_TRIALSCENARIO = false;
    public static int APPLICATION_TRIALSCENARIOTURNLIMIT = 1;
    public static boolean APPLICATION_DELUXE = false;

    //OTHER SETTINGS
    public static String AUTHOR_NAME = "Author Name";
    /**
     * These author and help texts are replaced in onCreate by strings.xml entries whose name
     * attribute equals the field name; AUTHOR_NAME has no such entry.
     */
    public static String AUTHOR_EMAIL = "author@mail.example";
    public static String AUTHOR_WEBSITE = "http://www.author.example";
    public static String TECH_WEBSITE = "http://webservice.example";
    /**
     * Filled from the strings.xml entry named app_network_id.
     */
    public static String APPLICATION_WEBDEFINITION_ID = "1";
    public static String AUTHOR_MSG = "Donate: Offer me a beer on my site.";
    public static String HELP_MSG_WELCOME = "";
    public static String HELP_MSG_GAMELOST = "";
    public static String HELP_MSG_GAMEWON = "";
    public static String HELP_MSG_GAMEERROROCCURRED = "";
    public static String HELP_MSG_GAMEFUNCTIONAVAILABLEONLYINFULLVERSION = "";
    public static String HELP_MSG_TRIALSCENARIO = "";


    /**
     * Keys under which values are stored in config.ini; changing one makes values saved under the
     * old key unreadable.
     */
    public static String PREFERENCES_USERABSOLUTEID = "USERABSOLUTEID";
    public static String PREFERENCES_USERNAMELABEL = "USERNAMELABEL";
    public static String PREFERENCES_USERNAMENETWORKLOGIN = "USERNAMENETWORKLOGIN";
    public static String PREFERENCES_USERLASTDATEACCESS = "USERLASTDATEACCESS";
    public static String PREFERENCES_CLOCKFASTEST = "Clock:Fastest";
    public static String PREFERENCES_DEBUG = "DEBUG";
    public static String PREFERENCES_COLLECTANDSENDSTAT = "Collect And Send Statistics";
    public static String PREFERENCES_PLAYER_GAMESCORES = "PlayerGameScores";
    public static String PREFERENCES_BEST_GAMESCORES = "BestGameScores";
    public static String PREFERENCES_BEST_PLAYERRANKING = "BestPlayerRanking";
    public static String PREFERENCES_AUDIO_BACKGROUND = "audio_background";
    public static String PREFERENCES_AUDIO_EVENTS = "audio_events";
    /**
     * The five network keys are read by initGlobalSettings to set up the proxy;
     * syncIniConfigFileSettingsFromAppSettings writes a default for each one only when it is
     * absent.
     */
    public static String PREFERENCES_NETWORK_PROXY = "Net_Proxy";
    public static String PREFERENCES_NETWORK_SERVER_URL = "Net_Server";
    public static String PREFERENCES_NETWORK_SERVER_PORT = "Net_Port";
    public static String PREFERENCES_NETWORK_LOGIN = "Net_Login";
    public static String PREFERENCES_NETWORK_PWD = "Net_Pwd";




    /**
     * Concatenated once at class initialization from the default AUTHOR_WEBSITE, so a later
     * replacement of AUTHOR_WEBSITE from strings.xml does not change this text.
     */
    public static String APPLICATION_HELP = "Please refer to " + AUTHOR_WEBSITE + " for help and documentation.";
    /**
     * Filled from the strings.xml entry named HELP_MSG_COPYRIGHT.
     */
    public static String APPLICATION_COPYRIGHT = "";


    /**
     * Set to true by onCreate when config.ini is missing; once true, a later onCreate skips the
     * existence test and tries to load the file.
     */
    public static boolean activateTutorialHelp = false;

    /**
     * Maps ids, trimmed and upper-cased, to GuiTreeNodeXMLObject wrappers; store and retrieve both
     * normalize, so " logo" and "LOGO" share one entry.
     */
    public static Hashtable stringId_guiObj_Table = new Hashtable();


    /**
     * Raw os.name value; isWindows and the desktop branch of initGlobalSettings test it.
     */
    public String OS;
    /**
     * Message pending from alertWindowAsyncMessage; alertWindow clears it when asked to show the
     * same text.
     */
    public String alertWindowAsyncMessage;
    public static int ALERTWINDOW_MAXROWCHARS=80;

    /**
     * Gate for syncIniConfigFileSettingsFromAppSettings: only when this is true and settingsScreen
     * exists are the settings screen values written to config.ini.
     */
    public static boolean configSettingsHasBeenCalled = false;

    /**
     * askConfirmWindow treats any answer other than ASKWINDOW_YES as a refusal.
     */
    public static int ASKWINDOW_YES = 0; //0 YES
    public static int ASKWINDOW_NO = 1; //1 NO
    public static int ASKWINDOW_CANCEL = 2; //2 CANCEL

    /**
     * Static so that it survives a new create(); after pause() has run once, create() skips
     * onCreate and only resizes the main menu.
     */
    private static boolean libgdx_pause_hasbeencalled = false;

    //CONFIG SCENARIO
    public static int EXEC_OPTIONMENU_NOTHING = -1;
    public static int EXEC_OPTIONMENU_EXIT = 0;
    public static int EXEC_OPTIONMENU_SETTINGS = 1;
    public static int EXEC_OPTIONMENU_HELP = 2;
    public static int EXEC_OPTIONMENU_MAINMENU = 3;
    public static int EXEC_OPTIONMENU_MAINAPP = 4;
    public static int EXEC_OPTIONMENU_NETWORKAPP = 5;
    public static int EXEC_OPTIONMENU_HALLOFFAME = 6;
    public static int EXEC_OPTIONMENU_EDITOR = 7;

    /**
     * Replaced in onCreate by the absolute path of getFilesDir().
     */
    public String workingDirectory = ".";



    /**
     * Each screen field may be null; resume, resetSelection and dispose skip null ones, and
     * dispose sets every one back to null.
     */
    public MainMenuScreen mainMenuScreen;

    public SettingScreen settingsScreen;

    public HelpScreen helpScreen;


    public ListSelectionScreen appMainSelection;

    public ListSelectionScreen appEditorSelection;

    /**
     * Parallel to appMainBattlesSelectionValues_Array: entry i is the text of item i cut before
     * its first '['.
     */
    public String[] appMainBattlesSelectionLabels_Array;//retrieved by strings.xml

    public String[] appMainBattlesSelectionValues_Array;//retrieved by strings.xml

    public NetworkLoginAuthScreen networkLoginAuth;

    public ListSelectionNetworkGames listSelectionNetworkGames;

    public EditSimpleUnitDetails editSimpleUnitDetails;

    public EditSimpleMapCellDetails editSimpleMapDetails;


    //SYSTEM VIEW_INTERFACE
    public String inputStringDialogue;//a string input element of a GUI
    /**
     * Paired with inputStringDialogue so that the result of an input dialogue can be matched to
     * the element that requested it.
     */
    public String inputStringDialogueCaller;//the id of the caller of the input dialogue

    protected File lastOpenendFile;




    /**
     * Returns the relative path ".", which getAbsolutePath resolves against the process working
     * directory.
     */
    public File getFilesDir(){
        return new File(".");
    }


    public ApplicationBusinessLogic() {

        // Cached once here; initGlobalSettings and isWindows test this copy.
        OS = System.getProperty("os.name").toString();
    }


    /**
     * Executed on activity starts/restart event.
     */
    protected void onCreate() {


        if (DEBUG) debugPrint("ApplicationBusinessLogic", "onCreate");


        // The absolute path goes through setWorkingDirectory, which would map null to ".".
        workingDirectory = getFilesDir().getAbsolutePath();
        setWorkingDirectory(workingDirectory);

        if (DEBUG) debugPrint("ApplicationBusinessLogic", "onCreate workingDirectory=" + workingDirectory);

        String configIniFile = "config.ini";
        // No default table is passed, so until load() runs every key reads as
        // IniConfigFileParser.UNKNOWN.
        iniConfigFileParser = new IniConfigFileParser(configIniFile, (String[][]) null);

        // A missing file on first start only turns on tutorial help; no file is read, and the
        // UNKNOWN values make initGlobalSettings apply its first-run defaults.
        if ((!AssetStoreManager.existFile(iniConfigFileParser.getFileName(), false)) && (activateTutorialHelp == false)) {
            if (DEBUG)
                debugPrint("ApplicationBusinessLogic", "onCreate configIniFile (NOT exist)=" + iniConfigFileParser.getFileName());
            activateTutorialHelp = true;
        } else {
            // The configuration file already exists, so load its values
            if (DEBUG)
                debugPrint("ApplicationBusinessLogic", "onCreate configIniFile (exist)=" + iniConfigFileParser.getFileName());
            // Loads the existing file so that initGlobalSettings sees the saved values.
            iniConfigFileParser.load(AssetStoreManager.loadTxtFile(iniConfigFileParser.getFileName(), false));
        }

        // Any exception while reading strings.xml is printed and the rest of the parse is skipped,
        // but initGlobalSettings still runs afterwards.
        try {

            Element rootElem = SimpleXMLParser.readDocGetRoot("res/values/strings.xml", false, this);

            // Each string element is matched by its name attribute; names that match none of the
            // branches are ignored.
            List stringList = SimpleXMLElement.getChildren(rootElem, "string");
            if (stringList != null) {
                for (int i = 0; i < stringList.size(); i++) {
                    Element childElement = (Element) stringList.get(i);

                    // The first branch whose name matches wins, and an element without a name
                    // attribute fails every null check and is skipped.
                    if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("app_name")))
                        APPLICATION_TITLE = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("app_packagename")))
                        APPLICATION_PACKAGENAME = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("app_version")))
                        VERSION = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("app_network_id")))
                        APPLICATION_WEBDEFINITION_ID = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("AUTHOR_EMAIL")))
                        AUTHOR_EMAIL = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("AUTHOR_WEBSITE")))
                        AUTHOR_WEBSITE = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("TECH_WEBSITE")))
                        TECH_WEBSITE = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("AUTHOR_MSG")))
                        AUTHOR_MSG = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("HELP_MSG_WELCOME")))
                        HELP_MSG_WELCOME = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("HELP_MSG_COPYRIGHT")))
                        APPLICATION_COPYRIGHT = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("HELP_MSG_GAMELOST")))
                        HELP_MSG_GAMELOST = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("HELP_MSG_GAMEWON")))
                        HELP_MSG_GAMEWON = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("HELP_MSG_GAMEERROROCCURRED")))
                        HELP_MSG_GAMEERROROCCURRED = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("HELP_MSG_GAMEFUNCTIONAVAILABLEONLYINFULLVERSION")))
                        HELP_MSG_GAMEFUNCTIONAVAILABLEONLYINFULLVERSION = SimpleXMLElement.getText(childElement);
                    else if ((SimpleXMLElement.getAttribute(childElement, "name") != null) && (SimpleXMLElement.getAttribute(childElement, "name").equals("HELP_MSG_TRIALSCENARIO")))
                        HELP_MSG_TRIALSCENARIO = SimpleXMLElement.getText(childElement);

                }

            }

            // Must follow the loop, because it reads APPLICATION_PACKAGENAME as replaced from the
            // app_packagename entry.
            initPackageInfoSettings();


            // Only the first string-array element is used; its item children become the battle
            // selection entries.
            List stringArrayList = SimpleXMLElement.getChildren(rootElem, "string-array");
            if (stringArrayList != null) {
                // The arrays are sized from this item list, so an empty first string-array yields
                // two zero-length arrays.
                stringArrayList = SimpleXMLElement.getChildren((Element) stringArrayList.get(0), "item");
                appMainBattlesSelectionLabels_Array = new String[stringArrayList.size()];
                appMainBattlesSelectionValues_Array = new String[stringArrayList.size()];
                if (stringArrayList != null) {
                    for (int i = 0; i < stringArrayList.size(); i++) {
                        Element childElement = (Element) stringArrayList.get(i);

                        appMainBattlesSelectionValues_Array[i] = SimpleXMLElement.getText(childElement);


                        // The label is the text before the first '['. For example, "North Ridge
                        // [map2]" gives "North Ridge ". An item without '[' makes indexOf return
                        // -1 and substring throw, which the catch below absorbs, leaving the later
                        // entries null.
                        appMainBattlesSelectionLabels_Array[i] = appMainBattlesSelectionValues_Array[i].substring(0, appMainBattlesSelectionValues_Array[i].indexOf("["));


                    }
                }
            }

        } catch (Exception ex) {
            // A parse failure is printed to standard output only; fields not yet replaced keep
            // their defaults.
            System.out.println(ex);
        }

        // Reads the parser filled above, so it must run after the config file is loaded.
        initGlobalSettings();



    }


    /**
     * Main application callback.
     */
    public void execWelcome() {

        if (DEBUG) debugPrint("ApplicationBusinessLogic", "execWelcome");


    }

    /**
     * Changing the orientation event.
     *
     * @param width  int
     * @param height int
     */
    public void onResize(int width, int height) {

        if (DEBUG) debugPrint("ApplicationBusinessLogic", "onResize");


    }


    /**
     * Derives the platform identity, the user identity, and the debug, statistics and proxy
     * settings from the libGDX application type and config.ini.
     */
    public void initGlobalSettings() {


        // A signature set elsewhere beforehand is kept; only an empty one is replaced by os.name.
        if (AutomaticTextParser.PLATFORM_OS_SIGNATURE.equals("")) {
            AutomaticTextParser.PLATFORM_OS_SIGNATURE = System.getProperty("os.name").toString();
        }

        //LIBGDX OR ANDROID IMPLEMENTATION
        if (Gdx.app.getType() == Application.ApplicationType.iOS)
            AutomaticTextParser.OS = AutomaticTextParser.OS_IOS;
        else if (Gdx.app.getType() == Application.ApplicationType.Android)
            AutomaticTextParser.OS = AutomaticTextParser.OS_ANDROID;
        else if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            // On desktop, the upper-cased os.name decides: "Windows 10" contains "WIND" and maps
            // to OS_WINDOWS, "Linux" contains "LINUX", and anything else maps to OS_UNKNOWN.
            // Application types other than iOS, Android and Desktop leave AutomaticTextParser.OS
            // unchanged.
            if (OS.toUpperCase().indexOf("WIND") != -1)
                AutomaticTextParser.OS = AutomaticTextParser.OS_WINDOWS;
            else if (OS.toUpperCase().indexOf("LINUX") != -1)
                AutomaticTextParser.OS = AutomaticTextParser.OS_LINUX;
            else AutomaticTextParser.OS = AutomaticTextParser.OS_UNKNOWN;

        }
        // The framework tag is set unconditionally, whatever platform was detected.
        AutomaticTextParser.FRAMEWORK_LIB = AutomaticTextParser.FRAMEWORK_LIBGDX;


        //GLOBAL SETTINGS
        USERABSOLUTEID = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_USERABSOLUTEID);
        // Both values may be IniConfigFileParser.UNKNOWN on first run; the checks below replace
        // them.
        USERLASTDATEACCESS = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_USERLASTDATEACCESS);




        // First run: no stored id. Android takes the hardware id; every other platform takes the
        // MAC address.
        if (USERABSOLUTEID.equals(IniConfigFileParser.UNKNOWN)) {//first time
            if (AutomaticTextParser.OS.equals(AutomaticTextParser.OS_ANDROID)) {
                USERABSOLUTEID = USERABSOLUTEID_HW;
            } else {
                USERABSOLUTEID = HttpSimpleClient.getMacAddress();
            }

            // An id that is still unknown is not stored, so the next start tries again.
            if (!USERABSOLUTEID.equals(IniConfigFileParser.UNKNOWN))
                iniConfigFileParser.add(ApplicationBusinessLogic.PREFERENCES_USERABSOLUTEID, USERABSOLUTEID);

        }

        // The date fallback is kept in memory here and reaches config.ini only through
        // syncIniConfigFileSettingsFromAppSettings.
        if (USERLASTDATEACCESS.equals(IniConfigFileParser.UNKNOWN)) {
            USERLASTDATEACCESS = DateTime.dateToDB2DateString(new java.sql.Date(System.currentTimeMillis()));
        }

        USERNAMELABEL = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_USERNAMELABEL);
        // The network login goes straight into the static session field, UNKNOWN included when the
        // key is absent.
        NetGameSession.PLAYER_LOGIN = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_USERNAMENETWORKLOGIN);

        String debugPref = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_DEBUG);
        // An absent key leaves DEBUG as it was; any stored value other than "true", ignoring case,
        // turns it off.
        if (!debugPref.equals(IniConfigFileParser.UNKNOWN)) {
            if (debugPref.toUpperCase().equals("TRUE")) DEBUG = true;
            else DEBUG = false;
        }

        String CollectSendStatisticsPref = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_COLLECTANDSENDSTAT);
        if (!CollectSendStatisticsPref.equals(IniConfigFileParser.UNKNOWN)) {
            // Compared against IniConfigFileParser.TRUE after upper-casing, whereas the debug and
            // proxy checks use the literal "TRUE".
            if (CollectSendStatisticsPref.toUpperCase().equals(IniConfigFileParser.TRUE)) SEND_STATS = true;
            else SEND_STATS = false;
        }

        // The proxy is configured only when the key reads "true", ignoring case; otherwise the JVM
        // proxy properties and the default Authenticator stay as they were.
        String networkPref = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_NETWORK_PROXY);
        if (!networkPref.equals(IniConfigFileParser.UNKNOWN)) {
            if (networkPref.toUpperCase().equals("TRUE")) {
                // These are JVM-wide system properties, so every later HTTP connection in the
                // process uses the configured host and port.
                System.setProperty("proxySet", "true");
                System.setProperty("http.proxyHost", iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_NETWORK_SERVER_URL));
                System.setProperty("http.proxyPort", iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_NETWORK_SERVER_PORT));

                // Login and password are read from the parser on each authentication request, so
                // later in-memory edits take effect without installing a new authenticator. They
                // go to the proxy alone, not to a server that asks.
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        // Requests from origin servers get null, so they receive no credentials.
                        if (getRequestorType() != RequestorType.PROXY) return null;
                        return new PasswordAuthentication(iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_NETWORK_LOGIN), iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_NETWORK_PWD).toCharArray());
                    }
                });
            }
        }

        // When debugging, the loaded settings table is printed after all derivations.
        if (DEBUG) {
            debugPrint("ApplicationBusinessLogic:initGlobalSettings()");
            AutomaticTextParser.printArray2Dim(iniConfigFileParser.getAllValues());
        }
    }

    public String getPackageName() {
        return APPLICATION_PACKAGENAME;
    }

    /**
     * Sets the full-content and deluxe flags from the package name; its debugPrint calls run even
     * when DEBUG is false.
     */
    public void initPackageInfoSettings() {

        debugPrint("initPackageInfoSettings:getPackageName()=" + getPackageName());

        // A package name containing "_DELUXE" or "_FULL" anywhere, such as "a.b_FULL", gets both
        // full content and deluxe.
        if ((getPackageName().indexOf("_DELUXE") != -1) || (getPackageName().indexOf("_FULL") != -1)) {

            APPLICATION_FULLCONTENTAVAILABLE = true;
            APPLICATION_DELUXE = true;


        } else {
            // Two exact package names get full content without deluxe; any other name gets neither
            // flag.
            if (getPackageName().equals("com.vink.androidHistoriaBattlesNapoleon")) {
                APPLICATION_FULLCONTENTAVAILABLE = true;
                APPLICATION_DELUXE = false;
            } else if (getPackageName().equals("com.vink.android")) {
                APPLICATION_FULLCONTENTAVAILABLE = true;
                APPLICATION_DELUXE = false;
            } else {
                APPLICATION_FULLCONTENTAVAILABLE = false;
                APPLICATION_DELUXE = false;
            }
        }

        debugPrint("APPLICATION_FULLCONTENTAVAILABLE=" + APPLICATION_FULLCONTENTAVAILABLE);

        debugPrint("APPLICATION_DELUXE=" + APPLICATION_DELUXE);

    }


    /**
     * Returns null for a null id or an id that was never stored; otherwise the id is normalized
     * the same way storeObjInLocalTables normalizes it.
     */
    protected static GuiTreeNodeXMLObject retrieveGuiObj(String id) {
        GuiTreeNodeXMLObject o = null;
        if (id != null) {

            id = id.trim().toUpperCase();
            // If the name of the object is in the list
            if (stringId_guiObj_Table.containsKey(id)) {
                // retrieve the stored object
                o = (GuiTreeNodeXMLObject) stringId_guiObj_Table.get(id);
            }

        }
        return o;
    }

    // Store an object in the Table Caching
    public static void storeObjInLocalTables(Object guiObj, String id) {

        // I create a partial object
        GuiTreeNodeXMLObject objToStore = new GuiTreeNodeXMLObject();

        // The id must not be null, since trim() is called on it; storing under an existing
        // normalized id replaces the earlier entry.
        objToStore.setObjectElem(guiObj);

        // I enter in the list of local
        stringId_guiObj_Table.put(id.trim().toUpperCase(), objToStore);


    }


    /**
     * Queries the graphic resources collection.
     *
     * @param id the GFX (image) id
     * @return a valid handle or null if invalid id
     */
    public static Texture retrieveGuiImage(String id) {
        Texture o = null;

        GuiTreeNodeXMLObject partialObj = retrieveGuiObj(id);
        // The stored object is cast without a check, so an entry holding something other than a
        // Texture throws ClassCastException.
        if (partialObj != null) o = (Texture) partialObj.getObjectElem();

        return o;
    }


    /**
     * Queries the array graphic resources collection.
     *
     * @param id the GFX (image) id
     * @return a valid handle or null if invalid id
     */
    public static Texture[] retrieveGuiImageArray(String id) {
        Texture[] o = null;

        GuiTreeNodeXMLObject partialObj = retrieveGuiObj(id);
        // Same lookup as retrieveGuiImage, but the entry must hold a Texture array, or the cast
        // throws.
        if (partialObj != null) o = (Texture[]) partialObj.getObjectElem();

        return o;
    }

    /**
     * Queries the 2D array graphic resources collection.
     *
     * @param id the GFX (image) id
     * @return a valid handle or null if invalid id
     */
    public static Texture[][] retrieveGuiImageArray2D(String id) {
        Texture[][] o = null;

        GuiTreeNodeXMLObject partialObj = retrieveGuiObj(id);
        // The entry must hold a two-dimensional Texture array, or the cast throws.
        if (partialObj != null) o = (Texture[][]) partialObj.getObjectElem();


        return o;
    }


    public String getWorkingDirectory() {
        return workingDirectory;
    }//getWorkingDirectory

    /**
     * A null argument falls back to the current directory ".".
     */
    public void setWorkingDirectory(String workingDirectory) {

        if (workingDirectory == null)
            this.workingDirectory = ".";
        else this.workingDirectory = workingDirectory;

    }


    public void alert(String message) {

    }///alert

    /**
     * Requires the current screen to be a DefaultScreen; the cast throws otherwise.
     */
    public void alertWindow(String msg) {
        if (!ApplicationBusinessLogic.SILENT_MODE) {
            // Showing the pending asynchronous message through this path marks it as delivered by
            // clearing the field.
            if (msg.equals(alertWindowAsyncMessage)) alertWindowAsyncMessage = null;

            ((DefaultScreen)getScreen()).alertWindow(msg);
        }
    }

    /**
     * Unlike the single-argument form, this overload never clears the pending asynchronous
     * message.
     */
    public void alertWindow(String msg, Drawable backgroundDrawable) {
        if (!ApplicationBusinessLogic.SILENT_MODE) {
            ((DefaultScreen)getScreen()).alertWindow(msg, backgroundDrawable);
        }
    }


    /**
     * Resets the field and returns it, so the result is always null.
     */
    public String inputStringDialogue(String title, String msg) {

        inputStringDialogue = null;

        return inputStringDialogue;
    }/////////////////////////////////////////////////////////////////////


    /**
     * Shows an alert and keeps it as the pending asynchronous message.
     *
     * @param msg a string text
     */
    public void alertWindowAsyncMessage(String msg) {
        // Stores the message before showing it; a later alertWindow call with equal text clears it
        // again.
        if (DEBUG)
            debugPrint("ApplicationBusinessLogic.alertWindowAsyncMessage(" + msg);

        alertWindowAsyncMessage = msg;
        ((DefaultScreen)getScreen()).alertWindow(msg);

    }//alertWindowAsyncMessage


    public void showAbout() {
        // The about text uses whatever author fields strings.xml supplied in onCreate.
        alertWindow(APPLICATION_TITLE + " v." + VERSION + " by " + AUTHOR_NAME + "\n\n" + AUTHOR_EMAIL + "\nWebSite: " + AUTHOR_WEBSITE + "\n\n" + AUTHOR_MSG);
    }

    public void showCopyright() {
        alertWindow(APPLICATION_COPYRIGHT);
    }

    public void showHelp() {

        // APPLICATION_HELP was fixed at class initialization, so it names the default website.
        alertWindow(APPLICATION_HELP);
    }

    public void onClick(final int x, final int y, final int pointer, final int button) {
    }

    /**
     * Reports every touch as consumed without acting on it.
     */
    public boolean onTouch(final int x, final int y, final int pointer, final int event) {
        return true;
    }


    /**
     * Persists settings: the settings screen values are copied into the parser first, then the
     * whole parser is written to config.ini.
     */
    public void onExitEvent() {
        if (DEBUG) debugPrint("ApplicationBusinessLogic:onExitEvent() ");

        syncIniConfigFileSettingsFromAppSettings();

        // Each call writes the full file, so both pause() and dispose() leave config.ini up to
        // date.
        iniConfigFileParser.save(AssetStoreManager.openOutStream(iniConfigFileParser.getFileName(), false));

        if (DEBUG) {
            AutomaticTextParser.printArray2Dim(iniConfigFileParser.getAllValues());
        }


    }//onExitEvent


    /**
     * Copies the settings screen fields and checkboxes into the parser, and first pushes a changed
     * id or name label to the network session.
     */
    protected void syncIniConfigFileSettingsFromAppSettings() {


        // Without an opened settings screen only the network login is saved, so values loaded from
        // config.ini stay untouched.
        if ((configSettingsHasBeenCalled) && (settingsScreen != null)) {

            //DEBUG THE POSSIBLE ID CHANGES IF ANY
            String newFieldValue = settingsScreen.TXTFIELD_PREFERENCES_USERABSOLUTEID.getText();
            // An empty field or an unchanged id skips the network update.
            if (!USERABSOLUTEID.equals(newFieldValue) && !newFieldValue.equals("")) {
                if (DEBUG)
                    debugPrint("SharedPreferences", "user has changed the main identifier from " + USERABSOLUTEID + " to " + newFieldValue);

                // The new id is sent to the network session first; it is used locally only if that
                // call reports success.
                boolean res = NetGameSession.setNetUserIdentifier(newFieldValue);
                if (!res) {

                    ApplicationBusinessLogic.this.alertWindow(USERABSOLUTEID + " can not be modified: internet connection is absent or new identifier is not usable.");
                    if (DEBUG)
                        debugPrint("syncIniConfigFileSettingsFromAppSettings " + USERABSOLUTEID + " can not be modified: internet connection is absent or new identifier is not usable.");
                    // The early return also skips the name label, checkbox and proxy writes below;
                    // onExitEvent still saves the parser as it stands.
                    return;
                }

                // Rewrites the stored score and ranking strings from the old id to the new one
                // before the new id itself is stored.
                syncIniConfigFileSettingsFromNewTokens(USERABSOLUTEID, newFieldValue);

            }

            newFieldValue = settingsScreen.TXTFIELD_PREFERENCES_USERNAMELABEL.getText();
            if (!USERNAMELABEL.equals(newFieldValue) && !newFieldValue.equals("")) {
                if (DEBUG)
                    debugPrint("SharedPreferences", "user has changed the name label from " + USERNAMELABEL + " to " + newFieldValue);

                // The name label goes to the session profile; its result is not checked.
                NetGameSession.setNetUserProfile(newFieldValue);

            }

            // The raw field text is stored even when empty, although an empty field skipped the
            // network update above.
            iniConfigFileParser.add(PREFERENCES_USERABSOLUTEID, settingsScreen.TXTFIELD_PREFERENCES_USERABSOLUTEID.getText());
            iniConfigFileParser.add(PREFERENCES_USERNAMELABEL, settingsScreen.TXTFIELD_PREFERENCES_USERNAMELABEL.getText());
            if(NetGameSession.PLAYER_LOGIN!=null)
            iniConfigFileParser.add(PREFERENCES_USERNAMENETWORKLOGIN, NetGameSession.PLAYER_LOGIN);


            iniConfigFileParser.add(PREFERENCES_USERLASTDATEACCESS, USERLASTDATEACCESS);
            // Checkbox states are stored as "true" or "false"; initGlobalSettings upper-cases them
            // before comparing, so both cases read back correctly.
            iniConfigFileParser.add(PREFERENCES_DEBUG, "" + settingsScreen.CHECKBOX_PREFERENCES_DEBUG.isChecked());
            iniConfigFileParser.add(PREFERENCES_CLOCKFASTEST, "" + settingsScreen.CHECKBOX_PREFERENCES_CLOCKFASTEST.isChecked());
            iniConfigFileParser.add(PREFERENCES_COLLECTANDSENDSTAT, "" + settingsScreen.CHECKBOX_PREFERENCES_COLLECTANDSENDSTAT.isChecked());
            iniConfigFileParser.add(PREFERENCES_AUDIO_BACKGROUND, "" + settingsScreen.CHECKBOX_PREFERENCES_AUDIO_BACKGROUND.isChecked());
            iniConfigFileParser.add(PREFERENCES_AUDIO_EVENTS, "" + settingsScreen.CHECKBOX_PREFERENCES_AUDIO_EVENTS.isChecked());


            // Proxy defaults are written only when a key is absent, so values edited by hand in
            // config.ini survive a save.
            String networkPref = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_NETWORK_PROXY);
            if (networkPref.equals(IniConfigFileParser.UNKNOWN)) {//first time
                iniConfigFileParser.add(PREFERENCES_NETWORK_PROXY, "FALSE");
            }


            networkPref = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_NETWORK_SERVER_URL);
            if (networkPref.equals(IniConfigFileParser.UNKNOWN)) {//first time
                iniConfigFileParser.add(PREFERENCES_NETWORK_SERVER_URL, "www.proxy.it");
            }


            networkPref = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_NETWORK_SERVER_PORT);
            if (networkPref.equals(IniConfigFileParser.UNKNOWN)) {//first time
                iniConfigFileParser.add(PREFERENCES_NETWORK_SERVER_PORT, "8080");
            }


            networkPref = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_NETWORK_LOGIN);
            if (networkPref.equals(IniConfigFileParser.UNKNOWN)) {//first time
                iniConfigFileParser.add(PREFERENCES_NETWORK_LOGIN, "login");
            }


            networkPref = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_NETWORK_PWD);
            if (networkPref.equals(IniConfigFileParser.UNKNOWN)) {//first time
                iniConfigFileParser.add(PREFERENCES_NETWORK_PWD, "pwd");
            }


        } else {

            // Keeps the network login saved even when the settings screen was never opened.
            if (NetGameSession.PLAYER_LOGIN != null)
                iniConfigFileParser.add(PREFERENCES_USERNAMENETWORKLOGIN, NetGameSession.PLAYER_LOGIN);


        }


    }

    /**
     * Renames a player id inside the three stored score strings; both ids must be non-blank,
     * otherwise nothing changes.
     */
    protected void syncIniConfigFileSettingsFromNewTokens(String oldValue, String newValue) {

        if ((!oldValue.trim().equals("")) && (!newValue.trim().equals(""))) {
            String valueStr = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_PLAYER_GAMESCORES);
            // The search text is ";" followed by the old id, so only ids that follow a semicolon
            // are targeted, and text elsewhere that merely contains the id is not.
            iniConfigFileParser.add(PREFERENCES_PLAYER_GAMESCORES, AutomaticTextParser.replaceString(valueStr, ";" + oldValue, ";" + newValue));

            valueStr = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_BEST_GAMESCORES);
            iniConfigFileParser.add(PREFERENCES_BEST_GAMESCORES, AutomaticTextParser.replaceString(valueStr, ";" + oldValue, ";" + newValue));

            valueStr = iniConfigFileParser.get(ApplicationBusinessLogic.PREFERENCES_BEST_PLAYERRANKING);
            iniConfigFileParser.add(PREFERENCES_BEST_PLAYERRANKING, AutomaticTextParser.replaceString(valueStr, ";" + oldValue, ";" + newValue));

        } else if (DEBUG)
            debugPrint("syncIniConfigFileSettingsFromNewTokens skip updating for oldValue or newValue=null");


    }


    /**
     * No dialog is shown: the answer is fixed to ASKWINDOW_YES, so the result is true in both
     * modes.
     */
    public static boolean askConfirmWindow(String title, String msg) {

        boolean result = true;
        if (!ApplicationBusinessLogic.SILENT_MODE) {

            int res = ApplicationBusinessLogic.ASKWINDOW_YES;
            if (res != ApplicationBusinessLogic.ASKWINDOW_YES) result = false;

        }

        return result;
    }/////////////////////////////////////////////////////////////////

    public static String askInputWindow(String title, String msg) {
        // In silent mode the answer is "0"; otherwise an empty string is returned without showing
        // anything.
        if (ApplicationBusinessLogic.SILENT_MODE) return "0";
        return "";
    }

    public static String askInputChoisesWindow(String title, String msg, String[] possibleValues) {
        // In silent mode the first offered value is returned, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        if (ApplicationBusinessLogic.SILENT_MODE) return possibleValues[0];

        return "";
    }
    ////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * Check if running on Windows OS.
     *
     * @return true or false
     */
    public boolean isWindows() {
        // Case-sensitive "Windows" match on os.name, unlike the upper-cased "WIND" test in
        // initGlobalSettings.
        if (OS.indexOf("Windows") != -1) return true;
        else return false;
    }


    /**
     * Treats the trimmed body of the page at url as the latest version string.
     */
    public boolean checkUpdateAvailableOnSite(String url) {


        HTMLDataGrabber htmlDataGrabber = new HTMLDataGrabber();

        String versionNew = htmlDataGrabber.getRemotePage(url).trim();

        // No update is reported for a fetch error, an empty page or text equal to VERSION; any
        // other text counts as an update, even an older version.
        if ((versionNew.equals(HTMLDataGrabber.HTML_ERROR)) || (versionNew.equals("")) || (VERSION.equals(versionNew))) {
            return false;
        } else
            return true;


    }//checkUpdateAvailableOnSite


    /**
     * Allocated on the first debugPrint call: 300 slots if DEBUG is true at that moment, 40
     * otherwise; later changes to DEBUG do not resize it.
     */
    private static String debugBuffer[];
    private static int debugBufferIndex = 0;

    /**
     * libGDX entry point; calls onCreate only on the first start of the process.
     */
    @Override
    public void create() {
        if (DEBUG)
            debugPrint("ApplicationBusinessLogic", "LIBGDX create (libgdx_pause_hasbeencalled=" + libgdx_pause_hasbeencalled + ")");

        // The pause flag tells a first start apart from a re-creation after pause(), which must
        // not reload the settings or reset the static fields.
        if (!libgdx_pause_hasbeencalled) {
            onCreate();
            // The first screen is shown coming from no other screen: this starts the welcome flow.
            onResumeHandler(null, getScreen());
        } else {
            if (DEBUG) debugPrint("ApplicationBusinessLogic", "LIBGDX create AFTER dispose() event !!!");


            if (mainMenuScreen != null) {
                // On re-creation only the main menu is resized, to the device resolution saved in
                // DefaultScreen.
                mainMenuScreen.resize(DefaultScreen.width_DeviceRes, DefaultScreen.height_DeviceRes);
            }
        }
    }




    /**
     * Back (key code 4) and Escape are reported as handled without any further action; every other
     * key is left to others.
     */
    public boolean keyDown(int keycode) {
        boolean handled = true;

        if (DEBUG) debugPrint("ApplicationBusinessLogic","keyDown");

        // back (4) or escape key codes
        if (keycode == 4
                || keycode == Input.Keys.ESCAPE) {

            handled = true;


        } else {
            handled = false;
        }


        return handled;
    }

    public boolean keyUp(int keycode) {
        return false;
    }

    public boolean keyTyped(char character) {
        return false;
    }


    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        if (DEBUG) debugPrint("ApplicationBusinessLogic","touchDown()");
        // The button value is passed to onTouch as its event parameter; the return is false
        // whatever onTouch answers.
        onTouch(screenX, screenY, pointer, button);

        return false;
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    public boolean scrolled(int amount) {
        return false;
    }

    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }


    @Override
    public void pause() {
        if (DEBUG) debugPrint("ApplicationBusinessLogic","LIBGDX pause()");
        // Setting the flag before saving ensures that a later create() in the same process skips
        // onCreate.
        libgdx_pause_hasbeencalled = true;

        // Settings are saved on every pause, since the process may be ended without a dispose().
        onExitEvent();
    }

    /**
     * After libGDX resume, each existing screen is resumed in the same order that dispose() uses.
     */
    @Override
    public void resume() {
        if (DEBUG) debugPrint("ApplicationBusinessLogic","LIBGDX resume()");

        super.resume();

        // Cleared before the screens resume, so each of them reinitializes the shared
        // DefaultScreen state.
        DefaultScreen.staticDefaultScreenInited=false;

        if (mainMenuScreen != null) {
            mainMenuScreen.resume();
        }

        if (settingsScreen != null) {
            settingsScreen.resume();
        }

        if (helpScreen != null) {
            helpScreen.resume();
        }

        if (appMainSelection != null) {
            appMainSelection.resume();
        }

        if (listSelectionNetworkGames != null) {
            listSelectionNetworkGames.resume();
        }

        if (appEditorSelection != null) {
            appEditorSelection.resume();
        }

        if (editSimpleUnitDetails != null) {
            editSimpleUnitDetails.resume();
        }


        if (editSimpleMapDetails != null) {
            editSimpleMapDetails.resume();
        }

        if (networkLoginAuth != null) {
            networkLoginAuth.resume();
        }



    }



    /**
     * Null when the current screen is not a DefaultScreen or has no recorded predecessor.
     */
    public DefaultScreen getFromScreen() {
        return (DefaultScreen.class.isInstance(getScreen())) ? ((DefaultScreen) getScreen()).fromScreen : null;
    }


    /**
     * Resets the selection of every existing screen except fromScreen, so the screen being left
     * keeps its selection.
     */
    public void resetSelection(Screen fromScreen) {

        DefaultScreen preFromScreen = null;

        if ((mainMenuScreen!=fromScreen)&&(mainMenuScreen!=preFromScreen)&&(mainMenuScreen != null)) {
            mainMenuScreen.resetSelection();
        }

        if ((settingsScreen!=fromScreen)&&(settingsScreen!=preFromScreen)&&(settingsScreen != null)) {
            settingsScreen.resetSelection();
        }
        if ((helpScreen!=fromScreen)&&(helpScreen!=preFromScreen)&&(helpScreen != null)) {
            helpScreen.resetSelection();
        }
        if ((appMainSelection!=fromScreen)&&(appMainSelection!=preFromScreen)&&(appMainSelection != null)) {
            appMainSelection.resetSelection();
        }



        if ((listSelectionNetworkGames!=fromScreen)&&(listSelectionNetworkGames!=preFromScreen)&&(listSelectionNetworkGames != null)) {
            listSelectionNetworkGames.resetSelection();
        }


        if ((appEditorSelection!=fromScreen)&&(appEditorSelection!=preFromScreen)&&(appEditorSelection != null))
            appEditorSelection.resetSelection();

        if ((editSimpleUnitDetails!=fromScreen)&&(editSimpleUnitDetails!=preFromScreen)&&(editSimpleUnitDetails != null))
            editSimpleUnitDetails.resetSelection();

        if ((editSimpleMapDetails!=fromScreen)&&(editSimpleMapDetails!=preFromScreen)&&(editSimpleMapDetails != null))
        editSimpleMapDetails.resetSelection();

        if ((networkLoginAuth!=fromScreen)&&(networkLoginAuth!=preFromScreen)&&(networkLoginAuth != null)) {
            networkLoginAuth.resetSelection();
        }


    }//resetSelection




    /**
     * Shutdown order: dispose the screens, clear their fields, save settings, dispose the Game,
     * then end the process.
     */
    @Override
    public void dispose() {
        if (DEBUG) debugPrint("LIBGDX ApplicationBusinessLogic","dispose()");

        if (mainMenuScreen != null) {
            mainMenuScreen.dispose();
        }

        if (settingsScreen != null) {
            settingsScreen.dispose();
        }

        if (helpScreen != null) {
            helpScreen.dispose();
        }

        if (appMainSelection != null) {
            appMainSelection.dispose();
        }

        if (listSelectionNetworkGames != null) {
            listSelectionNetworkGames.dispose();
        }

        if (appEditorSelection != null) {
            appEditorSelection.dispose();
        }

        if (editSimpleUnitDetails != null) {
            editSimpleUnitDetails.dispose();
        }


        if (editSimpleMapDetails != null) {
            editSimpleMapDetails.dispose();
        }

        if (networkLoginAuth != null) {
            networkLoginAuth.dispose();
        }

        mainMenuScreen = null;
        settingsScreen = null;
        helpScreen = null;
        appMainSelection = null;
        listSelectionNetworkGames = null;
        appEditorSelection = null;
        editSimpleUnitDetails = null;
        editSimpleMapDetails = null;
        networkLoginAuth = null;


        // Runs after settingsScreen has been set to null, so the sync only saves the network
        // login; settings screen values saved by an earlier pause() remain in config.ini.
        onExitEvent();

        super.dispose();

        // Asks libGDX to end the application; System.exit below then ends the JVM immediately.
        Gdx.app.exit(); // close the host activity thus closing the application

        System.exit(0);


    }

    public void show() {
        if (DEBUG) debugPrint("ApplicationBusinessLogic", "LIBGDX show()");
    }


    /**
     * Hook called with the screen being left and the one being entered; create() calls it with a
     * null fromScreen for the first screen.
     */
    protected void onResumeHandler(Screen fromScreen,Screen toScreen) {

        if (DEBUG) debugPrint("ApplicationBusinessLogic", "onResumeHandler ");

    }



    /**
     * Records navigation history before switching, but only when both the old and new screens are
     * different DefaultScreen instances.
     */
    @Override
    public void setScreen(Screen screen) {

        if(DefaultScreen.class.isInstance(screen) && DefaultScreen.class.isInstance(getScreen())&&(getScreen()!= screen))    {
            DefaultScreen actualScreen = (DefaultScreen) getScreen();

            // Going back does not overwrite history: after A to B, B.fromScreen is A; going from B
            // to A finds B.fromScreen equal to A, so A keeps its own fromScreen and no A-B cycle
            // forms.
            if(actualScreen.fromScreen != screen)
            ((DefaultScreen)screen).fromScreen = actualScreen;


            // Runs before super.setScreen, so getScreen() inside the handler still returns the old
            // screen.
            onResumeHandler(actualScreen,screen);

        }

        super.setScreen(screen);



    }


    public void execOptionMenu(int indexOptionMenu){

    }


    ////////////////
    public static boolean debugPrintHasMessages() {
        // True while the write index is past slot 0; right after a wrap the index is 1, so this
        // stays true.
        if (debugBufferIndex > 0) return true;
        return false;
    }


    /**
     * Joins every slot with newlines, including unused ones, which appear as the text "null".
     */
    public static String debugPrintGetMessages() {

        String res = "";

        if (debugBuffer != null)
            for (int i = 0; i < debugBuffer.length; i++) {
                res += debugBuffer[i] + "\n";
            }

        return res;
    }


    /**
     * Every message goes to standard output and into the circular debugBuffer.
     */
    public static void debugPrint(String sender, String debugStr) {
        // The buffer size is chosen from DEBUG at the first call only.
        if (debugBuffer == null)
           if(DEBUG)debugBuffer = new String[300];
           else debugBuffer = new String[40];

        System.out.println(sender + ":" + debugStr);
        debugBuffer[debugBufferIndex] = sender + ":" + debugStr;
        debugBufferIndex++;

        // buffer full: clear it and restart from the first slot
        if (debugBufferIndex >= debugBuffer.length) {
            // When the buffer fills, all slots are cleared and the message that filled it is
            // written again to slot 0. With 40 slots, the 40th message lands in slot 39, the index
            // reaches 40, everything is cleared, and that message is stored alone in slot 0 with
            // the index at 1.
            debugBufferIndex = 0;
            for (int i = 0; i < debugBuffer.length; i++) debugBuffer[i] = null;

            debugBuffer[debugBufferIndex] = sender + ":" + debugStr;
            debugBufferIndex++;
        }

    }///////debugPrint

   /**
    * Prefixes the word to the sender, giving "sender:word:text" in the buffer.
    */
   public static void debugPrint(String sender, String word,String debugStr) {
        debugPrint(sender + ":" + word, debugStr);
    }

    /**
     * With an empty sender, messages are stored as ":text".
     */
    public static void debugPrint(String debugStr) {
        debugPrint("", debugStr);
    }


}//end-class
