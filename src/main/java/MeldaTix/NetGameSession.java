/*
 * Adds a networked multiplayer layer to the local game session, reading and writing game, user and
 * statistics rows through a shared HTTP database bean. Results come back as status strings, where
 * NETGAME_OK means success. setNetParameters must run first, because it builds the data layer that
 * every query here uses. All login and game state lives in static fields: a login or registration
 * fills FK_USER, and joining a game or loading its status fills the game, owner and turn fields.
 * netGame_nextDay then uses these fields to pass the turn and store the game XML; setIsNotNetGame
 * clears them back to offline.
 */
package MeldaTix;

import TalveTor.DataLayerHttpDBBean;

import CyteTia.AutomaticTextParser;

import java.io.OutputStream;
import java.util.Vector;

public class NetGameSession  extends SimpleGameSession
{
        //WEB SERVER
        public static String NETGAME_OK="OK";
        /**
         * Returned when a database write or the read-back that follows it fails; callers tell
         * success from failure by comparing a result against NETGAME_OK.
         */
        public static String NETGAME_ERROR="A problem occurred while executing the requested task";
        /**
         * When true, most steps print tracing to the console; it changes no query or result.
         */
        public static boolean demoNetworkMode=true;
        /**
         * Created by setNetParameters; every query method dereferences it, so none may run before
         * that call.
         */
        protected static DataLayerHttpDBBean netDataLayer;
        /**
         * One-shot target: the next game XML write goes here and then the field is set to null, so
         * later writes fall back to netDataXmlFile.
         */
        protected static OutputStream netDataXmlFileStream;
        protected static String netDataXmlFile;
        protected static String gameDefinitionID;
        protected static String gameApplicationTitle;
        /**
         * Rows of the last games list fetched by netGame_GetAllNetworkGamesData; null when the
         * server returned none and no user is logged in.
         */
        public static String[][] networkGamesData_Array;
        public static int NETUSERPROFILE_NAMELABEL=0;
        protected static String internetSite;

        
        //GLOBAL INFO DAY GAME DATA
        public static String[][] JUSTINITED_NETGAME_loggedPlayserNames;
    	public static int JUSTINITED_NETGAME_loggedPlayserNames_ID=0;
    	public static int JUSTINITED_NETGAME_loggedPlayserNames_PLAYERIDINGAMENAME=1;
    	public static int JUSTINITED_NETGAME_loggedPlayserNames_LOGGEDUSERNAME=2;
    	public static int JUSTINITED_NETGAME_loggedPlayserNames_ACTIVETURN=3;
    	public static int JUSTINITED_NETGAME_loggedPlayserNames_USEROWNER=4;
    	//GAME INFO DATA
        public static int NETWORKGAMELIST_GAMEID=0;
        public static int NETWORKGAMELIST_GAMENAME=2;
        public static int NETWORKGAMELIST_GAMENAME_TITLE=3;
        public static int NETWORKGAMELIST_GAMEOWNER=5;
        public static int NETWORKGAMELIST_GAMEOWNER_NAME=6;
        public static int NETWORKGAMELIST_GAMEACTIVETURN=7;
        public static int NETWORKGAMELIST_GAMEUSER_ACTIVETURN=8;
        public static int NETWORKGAMELIST_GAMEUSER_ACTIVETURN_NAME=9;

        /**
         * Session state shared by all methods: a non-null FK_USER means a user is logged in, and
         * the FK_GAME fields describe the connected game and its turn. Values are kept as the
         * strings the server returned.
         */
        public static String FK_GAME=null;
        public static String FK_USER=null;
        public static String FK_GAME_USER=null;
        public static String PLAYER_LOGIN=null;
        public static String PLAYER_PWD=null;
        public static String PLAYER_COUNTRYNAME_INGAME=null;
        public static String FK_GAME_OWNER=null;
        public static String FK_GAME_OWNER_LOGIN=null;
        public static String FK_GAME_ACTIVETURN=null;
        public static String FK_USER_ACTIVETURN=null;
        public static String CREATE_NEW_GAME_NAME;
        
               
	public NetGameSession(SimpleMap map)
	{
            super(map);
	}
	
	/**
	 * Must be called before any network method: it builds the data layer from the site address and
	 * stores the file, game definition and application title used later in queries and URLs.
	 */
	public static void setNetParameters(String internetSiteParam,String netDataXmlFileParam, String gameDefinitionIDParam,String gameApplicationTitleParam)
	{
            internetSite=internetSiteParam;
            netDataLayer=new DataLayerHttpDBBean(internetSite);

            netDataXmlFile=netDataXmlFileParam;
            
            gameDefinitionID=gameDefinitionIDParam;
            gameApplicationTitle=gameApplicationTitleParam;
            
            if(demoNetworkMode)
                System.out.println("setNetParameters: internetSite="+internetSite+", gameDefinitionID="+gameDefinitionID+" netDataXmlFileParam="+netDataXmlFileParam);
	}
	
	/**
	 * Arms the one-shot stream for the next XML write in netGame_CreateNewGame or
	 * netGame_GetStatusData.
	 */
	public static void setNetParameters_OutputStream(OutputStream netDataXmlFileStreamParam)
	{
            netDataXmlFileStream=netDataXmlFileStreamParam;
	}

    public static void loadGameNetworkData()
    {
        // Fills the inherited global score and ranking tables from two server export pages whose
        // FILTER parameter embeds the application title; each table is null when its page yields
        // no rows.
        SimpleGameSession.gameScoresGlobal=getGeneralGameDataFromPredefinedPage(internetSite+"/php/SoftwareDistribution/viewUserStatListGroupByGameScenario.php?OP=EXPORT%20DATA&page=0&FILTER=AND%20APPLICATION=|"+gameApplicationTitle+"|");
        SimpleGameSession.gamePlayerRankingGlobal=getGeneralGameDataFromPredefinedPage(internetSite+"/php/SoftwareDistribution/viewUserStatListUserRanking.php?OP=EXPORT%20DATA&page=0&FILTER=AND%20APPLICATION=|"+gameApplicationTitle+"|");
    }
    
    /**
     * Upserts the display name of this device's user, keyed by USERABSOLUTEID: an existing
     * SWD_USER row is renamed, otherwise a row is inserted. It returns true whatever the database
     * answers.
     */
    public static boolean setNetUserProfile(String userNameLabel)
    {
    	boolean res=true;
    	Vector data = netDataLayer.getData("SELECT ID FROM SWD_USER WHERE IDENTIFIER='"+USERABSOLUTEID+"'",0,-1,null);
        if(data.size()>0)
        {
         netDataLayer.modifyData("UPDATE SWD_USER SET NAME='"+sqlQuote(userNameLabel)+"' WHERE IDENTIFIER='"+SimpleGameSession.USERABSOLUTEID+"'");
        }
        else
        {
         netDataLayer.modifyData("INSERT INTO SWD_USER (IDENTIFIER,NAME) VALUES ('" + SimpleGameSession.USERABSOLUTEID+"','" + sqlQuote(userNameLabel)+"')");
        }
        
        return res;
    }
    /**
     * Returns the first row of the NAME query, so element 0 is the name; null when no user has
     * that identifier.
     */
    public static String[] getNetUserProfile(String userIdentifier)
    {
    	String[] res=null;
        Vector data = netDataLayer.getData("SELECT NAME FROM SWD_USER WHERE IDENTIFIER='"+userIdentifier+"'",0,-1,null);
        if (data.size() > 0) {
        	res = (String[]) data.get(0);
        }
        
        return res;
    }
    
    /**
     * Moves this device's user and its stats to another identifier, but only if that identifier
     * already occurs as a DEVICE_ID in SWD_USERSTAT; otherwise nothing is written and false is
     * returned.
     */
    public static boolean setNetUserIdentifier(String userNewIdentifier)
    {
    	boolean res=true;
    	//Verify ID exists
    	Vector data = netDataLayer.getData("SELECT ID FROM SWD_USERSTAT WHERE DEVICE_ID='"+userNewIdentifier+"' LIMIT 1",0,-1,null);
        if(data.size()==0)
        {
            if(demoNetworkMode)
             System.out.println("setNetUserIdentifier "+userNewIdentifier+" does not already exist, the identifier can be changed only if user has at least two devices.");
            res=false;
        }
        else
        {
            // The user row is renamed if it exists, else created under the new identifier with the
            // current name label, so a row with the new identifier exists before the stats are
            // moved.
            Vector dataUser = netDataLayer.getData("SELECT ID FROM SWD_USER WHERE IDENTIFIER='"+SimpleGameSession.USERABSOLUTEID+"'",0,-1,null);
            if(dataUser.size()>0)
            {
             netDataLayer.modifyData("UPDATE SWD_USER SET IDENTIFIER='"+userNewIdentifier+"' WHERE IDENTIFIER='"+SimpleGameSession.USERABSOLUTEID+"'");
            }
            else
            {
             netDataLayer.modifyData("INSERT INTO SWD_USER (IDENTIFIER,NAME) VALUES ('"+userNewIdentifier+"','"+sqlQuote(SimpleGameSession.USERNAMELABEL)+"')");
            }
            
            // Reassigns every stat row of the current device ID to the new identifier.
            netDataLayer.modifyData("UPDATE SWD_USERSTAT SET DEVICE_ID='"+userNewIdentifier+"' WHERE DEVICE_ID='"+SimpleGameSession.USERABSOLUTEID+"'");
        }
        
        return res;
    }
    
    
    
    public static String netGame_RegisterNetPlayer(Player ply,String loginName,String loginPwd,String GameName)
    {
    	String res=NETGAME_OK;
    	Vector data;

        // Account names are unique: an existing row with this name returns a message and inserts
        // nothing.
        data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"'",0,-1,null);
        if(data.size()>0)
        {
            res="The user name already exist, please specify a different one.";
        }
        else
        {
            // The insert does not return the new ID, so it is read back by name and password; if
            // that read finds nothing, the result is NETGAME_ERROR and no login state changes.
            netDataLayer.modifyData("INSERT INTO GM_USERS(ID,NAME,PASSWD,IMAGE) VALUES (ID_INSERT,'"+sqlQuote(loginName)+"','"+sqlQuote(loginPwd)+"','')");
            data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"' AND PASSWD='"+sqlQuote(loginPwd)+"'",0,-1,null);
            if (data.size() > 0)
            {
               // Column 0 of the first matching row is the user ID, kept as a string and
               // concatenated unquoted into later queries.
               FK_USER = ((String[]) data.get(0))[0];
               PLAYER_LOGIN=loginName;
               PLAYER_PWD=loginPwd;

               res = NETGAME_OK;
            }
            else
            {
                res = NETGAME_ERROR;
            }
        }


        return res;
    }
    
    /**
     * Logs in or registers the user, then inserts a new GM_GAMES_ONPLAY row owned by that user.
     * The row starts at turn 1 with the user as the active player, and gameXml is stored both as
     * its status dump and as the local game file.
     */
    public String netGame_CreateNewGame(Player ply,String loginName,String loginPwd,String GameName, String gameXml)
    {
    	String res=NETGAME_OK;
    	Vector data;

        if(demoNetworkMode)
    	System.out.println("netGame_CreateNewGame "+loginName+" GameName="+GameName);

        //USER IS NOT LOGGED
        if(FK_USER==null)
        {
            data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"' AND PASSWD='"+sqlQuote(loginPwd)+"'",0,-1,null);
            if (data.size() > 0)
            {
               FK_USER = ((String[]) data.get(0))[0];
               PLAYER_LOGIN=loginName;
               PLAYER_PWD=loginPwd;
               
               if(demoNetworkMode)
               System.out.println("netGame_CreateNewGame FK_USERS="+FK_USER);
            }
            else
            {
               if(demoNetworkMode)
            	   System.out.println("netGame_CreateNewGame netGame_RegisterNetPlayer");

            	// CREATE USER PROFILE
            	res=netGame_RegisterNetPlayer(ply,loginName,loginPwd,GameName);
                // Registration fails when the name already exists with another password, since the
                // login query above missed it. The error text is then extended and returned before
                // any game is created.
                if(res==NETGAME_OK)
                {
                 data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"' AND PASSWD='"+sqlQuote(loginPwd)+"'",0,-1,null);
                 if (data.size() > 0)
                 {
                    FK_USER = ((String[]) data.get(0))[0];
                    PLAYER_LOGIN=loginName;
                    PLAYER_PWD=loginPwd;
                    
                    if(demoNetworkMode)
                    System.out.println("netGame_CreateNewGame FK_USERS="+FK_USER);
                 }  
                 else
                 {
                	 System.out.println("netGame_CreateNewGame AFTER netGame_RegisterNetPlayer FK_USERS not found! ");
                 }
                }
                else
                {
            	  res+="\nAn user login is needed, error while creating user profile. ";
            	  if(demoNetworkMode)
            	  System.out.println("netGame_CreateNewGame netGame_RegisterNetPlayer ERROR "+res);
            	  
            	  return res;
                }
            }
        }
        
        // Create NEW GAME
        data = netDataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY WHERE LABEL='"+sqlQuote(GameName)+"'",0,-1,null);
        // Game labels are unique across all games; a taken name returns a message and writes
        // nothing.
        if(data.size()>0)
        {
            res="The network game "+GameName+" already exist, please choose a different name.";
        }
        else
        {
        	// Owner and active-turn user are both the creator, and ACTIVETURN starts at 1, the
        	// value netGame_isTheFirstTurn tests for.
        	res=netDataLayer.modifyData("INSERT INTO GM_GAMES_ONPLAY(ID,FK_GAMEDEF,LABEL,CRT_DATE,ACTIVETURN,FK_USERS_OWNER,FK_USERS_ACTIVETURN,STATUS_DUMP) VALUES (ID_INSERT,"+gameDefinitionID+",'"+sqlQuote(GameName)+"','TODAY',1,"+FK_USER+","+FK_USER+",'"+sqlQuote(gameXml)+"')");
            if(res==DataLayerHttpDBBean.OPERATION_OK)
              res=NETGAME_OK;
           
            if(res==NETGAME_OK)
            {
                // The local game is switched to all human players before its XML is saved locally.
                setPlayerModeAllHumans();
                
            	  if(netDataXmlFileStream!=null)
            	  {
                         AutomaticTextParser.writeToTextOutputStream(netDataXmlFileStream, gameXml);
            	  netDataXmlFileStream=null;
            	  }
                  else
                    AutomaticTextParser.writeToTextFile(netDataXmlFile, gameXml);
            }
        }
        
        return res;
    }

    /**
     * Logs in by name and password, setting FK_USER and the stored credentials. On failure, a
     * second lookup by name alone tells a wrong password apart from an unknown name or a failed
     * query; login state is then left as it was.
     */
    public static String netGame_LoginNetPlayer(Player ply, String loginName, String loginPwd, String GameName)
    {
    	String res=NETGAME_OK;
    	Vector data;

        if (demoNetworkMode)
        System.out.println("netGame_LoginNetPlayer " + loginName + " GameName=" + GameName);

        data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='" + sqlQuote(loginName) + "' AND PASSWD='" + sqlQuote(loginPwd) + "'",0,-1,null);
        if (data.size() > 0)
        {
            FK_USER = ((String[]) data.get(0))[0];
            PLAYER_LOGIN = loginName;
            PLAYER_PWD = loginPwd;

            if (demoNetworkMode)
             System.out.println("netGame_LoginNetPlayer FK_USERS=" + FK_USER);
        } 
        else
        {
         data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='" + sqlQuote(loginName) + "'",0,-1,null);
         if (data.size() > 0)
         {
             res = "Login "+loginName+" already exists with different pwd.";

             if (demoNetworkMode)
             System.out.println("netGame_LoginNetPlayer loginName "+loginName+" already exists with different pwd.");
         }
         else
         res = "Network error or Login\\Pwd not correct.";
        }
        
        return res;
    }

    /**
     * Deletes the game's player links before the game row, so no link is left pointing at a
     * removed game; if the first delete fails, the game row is kept.
     */
    public static String netGame_DeleteGame(String GameID)
    {
    	String res=NETGAME_OK;
        String DB_res="";
        
        if(GameID!=null && !GameID.equals(""))
        {            
            DB_res = netDataLayer.modifyData("DELETE FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+GameID);
            if(DB_res.equals(DataLayerHttpDBBean.OPERATION_OK))
            {
             DB_res = netDataLayer.modifyData("DELETE FROM GM_GAMES_ONPLAY WHERE ID="+GameID);
             if(!DB_res.equals(DataLayerHttpDBBean.OPERATION_OK))
             res="An error occurred while performing operation on DB. ";
            }
            else
            res="An error occurred while performing operation on DB. ";

            // The connected-game fields are cleared whether or not the deletes succeeded, while
            // FK_USER stays, so the user remains logged in.
            FK_GAME=null;
            FK_GAME_ACTIVETURN=null;
            FK_GAME_OWNER=null;
            FK_GAME_OWNER_LOGIN=null;
            FK_USER_ACTIVETURN=null;
        }
        else
        {
            res="A valid game must be selected. ";
        }
        
        return res;
    }
    
    /**
     * Joins the logged-in user to a game as the player PlayerIdInGame; with no user logged in, it
     * first logs in or registers from the given credentials. It then loads the link and turn
     * fields into the static state used by netGame_nextDay and the turn checks.
     */
    public static String netGame_Connect2Game(Player ply,String loginName,String loginPwd,String PlayerIdInGame,String GameID)
    {
    	String res=NETGAME_OK;
    	Vector data;
        
        if(demoNetworkMode)
    	System.out.println("netGame_Connect2Game "+loginName+" GameID="+GameID+" PlayerIdInGame="+PlayerIdInGame);
        
        // USER IS NOT LOGGED
        if(FK_USER==null)
        {
            data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"' AND PASSWD='"+sqlQuote(loginPwd)+"'",0,-1,null);
            if (data.size() > 0)
            {
               FK_USER = ((String[]) data.get(0))[0];
               PLAYER_LOGIN=loginName;
               PLAYER_PWD=loginPwd;
               
               if(demoNetworkMode)
               System.out.println("netGame_Connect2Game FK_USERS="+FK_USER);
            }
            else
            {
            	// CREATE USER PROFILE
            	res=netGame_RegisterNetPlayer(ply,loginName,loginPwd,GameID);
                if(res==NETGAME_OK)
                {
                 data = netDataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='"+sqlQuote(loginName)+"' AND PASSWD='"+sqlQuote(loginPwd)+"'",0,-1,null);
                 if (data.size() > 0)
                 {
                    FK_USER = ((String[]) data.get(0))[0];
                    PLAYER_LOGIN=loginName;
                    PLAYER_PWD=loginPwd;
                    
                    if(demoNetworkMode)
                    System.out.println("netGame_Connect2Game FK_USERS="+FK_USER);
                 }              	
                }
                else
                {
              	  res+="\nAn user login is needed, error while creating user profile. ";
              	  if(demoNetworkMode)
              	  System.out.println("netGame_Connect2Game netGame_RegisterNetPlayer ERROR "+res);
              	  
              	  return res;
                }
            }
        }
        
        
        
        if(GameID!=null && !GameID.equals(""))
        {
            // An existing link for this user, game and player is reused as is; the joined columns
            // are link ID, ACTIVETURN, owner and active-turn user, read by index below.
            data = netDataLayer.getData("SELECT GM_GAMES_ONPLAY_USERS.ID,ACTIVETURN,FK_USERS_OWNER,FK_USERS_ACTIVETURN FROM GM_GAMES_ONPLAY_USERS,GM_GAMES_ONPLAY WHERE FK_GAME="+GameID+" AND FK_USERS="+FK_USER+" AND PLAYERID_INGAME='"+PlayerIdInGame+"' AND GM_GAMES_ONPLAY_USERS.FK_GAME=GM_GAMES_ONPLAY.ID",0,-1,null);
            if(data.size()>0)
            {
                if(demoNetworkMode)
                System.out.println("netGame_Connect2Game The game connection for the user already exist");
            }
            else
            {
        	   // CHECK PLAYER ALREADY PICKED
               Vector dataCheckPlayerId = netDataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+GameID+" AND PLAYERID_INGAME='"+PlayerIdInGame+"'",0,-1,null);
               // No link of this user holds the player in this game, so any row found belongs to
               // another user, and the join is refused.
               if(dataCheckPlayerId.size()>0)
               {
            	       res="Sorry a Player has already selected "+PlayerIdInGame+". Please choose another country.";

            	       if(demoNetworkMode)
            	       System.out.println("netGame_Connect2Game Sorry a Player has already selected "+PlayerIdInGame+" in the game FK_GAME="+GameID+". Please choose another country.");
            	
            	       return res;
               }
        	    
                // The user's links to other players in this game are dropped first, so after the
                // insert the user holds exactly one player in this game.
                netDataLayer.modifyData("DELETE FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+GameID+" AND FK_USERS="+FK_USER+" AND PLAYERID_INGAME<>'"+PlayerIdInGame+"'");
        	
                // LASTACTIVETURN starts at 0, below any game turn, so netGame_nextDay treats the
                // new player as not yet having played the current turn.
                netDataLayer.modifyData("INSERT INTO GM_GAMES_ONPLAY_USERS(ID,CRT_DATE,LASTACTIVETURN,FK_GAME,FK_USERS,PLAYERID_INGAME) VALUES (ID_INSERT,'TODAY',0,"+GameID+","+FK_USER+",'"+PlayerIdInGame+"')");
                data = netDataLayer.getData("SELECT GM_GAMES_ONPLAY_USERS.ID,ACTIVETURN,FK_USERS_OWNER,FK_USERS_ACTIVETURN FROM GM_GAMES_ONPLAY_USERS,GM_GAMES_ONPLAY WHERE FK_GAME="+GameID+" AND FK_USERS="+FK_USER+" AND PLAYERID_INGAME='"+PlayerIdInGame+"' AND GM_GAMES_ONPLAY_USERS.FK_GAME=GM_GAMES_ONPLAY.ID",0,-1,null);
            }
            
            // Both branches leave data holding the link row, so this block stores the game, link,
            // turn, owner and active user for the session.
            if (data.size() > 0)
            {
               FK_GAME=GameID;
               FK_GAME_USER = ((String[]) data.get(0))[0];
               FK_GAME_ACTIVETURN = ((String[]) data.get(0))[1];
               FK_GAME_OWNER = ((String[]) data.get(0))[2];
               FK_USER_ACTIVETURN = ((String[]) data.get(0))[3];
               PLAYER_LOGIN=loginName;
               PLAYER_PWD=loginPwd;
               PLAYER_COUNTRYNAME_INGAME=PlayerIdInGame;
               if(demoNetworkMode)
               System.out.println("netGame_Connect2Game FK_USERS="+FK_USER+" FK_GAME="+FK_GAME+" FK_GAME_ACTIVETURN="+FK_GAME_ACTIVETURN+" FK_USERS_ACTIVETURN="+FK_USER_ACTIVETURN);
               
               res=NETGAME_OK;
            	   
            }
            else
            {
                res="An error has occurred while connecting to the game.";
                FK_GAME_USER = null;
                if(demoNetworkMode)
                System.out.println("netGame_Connect2Game "+res);
            }
        }
        else
        {
            res="A valid game must be selected. ";
        }
        
        return res;
    }
    
    /**
     * Loads every player linked to the game, with login names, into
     * JUSTINITED_NETGAME_loggedPlayserNames, or null when there are none. It reports waiting until
     * at least two players have joined.
     */
    public static String netGame_CheckAllPlayersHaveJoined(Player ply,String loginName,String loginPwd,String PlayerIdInGame,String GameID)
    {
    	String res=NETGAME_OK;
    	
        Vector data = netDataLayer.getData("SELECT GM_GAMES_ONPLAY_USERS.ID,PLAYERID_INGAME,GM_USERS.NAME,ACTIVETURN,FK_USERS_OWNER,FK_USERS_ACTIVETURN FROM GM_GAMES_ONPLAY_USERS,GM_USERS,GM_GAMES_ONPLAY WHERE FK_GAME="+GameID+" AND GM_USERS.ID=GM_GAMES_ONPLAY_USERS.FK_USERS AND GM_GAMES_ONPLAY_USERS.FK_GAME=GM_GAMES_ONPLAY.ID",0,-1,null);
        if(data.size()>0)
        {
         // Rows are copied as they are, so the index constants above address their columns.
         JUSTINITED_NETGAME_loggedPlayserNames=new String[data.size()][];
         for(int i=0;i<JUSTINITED_NETGAME_loggedPlayserNames.length;i++)
         {
            JUSTINITED_NETGAME_loggedPlayserNames[i]=(String[]) data.get(i);
         }
        }
        else
        {
         JUSTINITED_NETGAME_loggedPlayserNames=null;
        }

        // Example: with one joined player, data.size() is 1 and the waiting message is returned,
        // though the array is still filled.
        if(data.size()<2)
        res="Waiting for all players to join the game.";
        
        return res;
    }
    
    /**
     * Builds display names from the inherited JUSTINITED_GAME_playserNames, appending the login
     * name in brackets when a joined network player holds that slot; null slots stay null.
     */
    public String[] buildPlayersNameArrayForSelection()
    {
        String[] playersNameArray=new String[JUSTINITED_GAME_playserNames.length];
    for(int i=0;i<JUSTINITED_GAME_playserNames.length;i++)
    {
     if(JUSTINITED_GAME_playserNames[i]!=null)
     {
      playersNameArray[i]=JUSTINITED_GAME_playserNames[i];
      // For a negative absolute index the slot name itself is matched; otherwise the country of
      // the player at that index is. Both are matched against column 1, the in-game player ID, of
      // the joined list, e.g. a match held by login L turns the slot into "Name (L)".
      int absoluteIndex=Integer.parseInt(JUSTINITED_GAME_playserAbsoluteIndexValue[i]);
      int index=AutomaticTextParser.isInStringArray(absoluteIndex<0 ? playersNameArray[i] : getPlayer(absoluteIndex).getCountry(), JUSTINITED_NETGAME_loggedPlayserNames,  JUSTINITED_NETGAME_loggedPlayserNames_PLAYERIDINGAMENAME);
      if(JUSTINITED_NETGAME_loggedPlayserNames!=null && index!=-1)
      {
       playersNameArray[i]+=" ("+JUSTINITED_NETGAME_loggedPlayserNames[index][JUSTINITED_NETGAME_loggedPlayserNames_LOGGEDUSERNAME]+")";
      }
     }
    }

    return playersNameArray;
    }

    /**
     * Downloads the game's status dump and writes it to the one-shot stream or the configured
     * file. It then sets the game, turn, owner, owner login and active-user fields from the same
     * row; because of the inner join on the owner, a game whose owner row is missing reads as a
     * network problem.
     */
    public static String netGame_GetStatusData(String GameID)
    {
        String res=NETGAME_OK;
        String gameXml_StatusData;

        if(demoNetworkMode)
        System.out.println("netGame_GetStatusData("+GameID+") writing into file "+netDataXmlFile);
        
        Vector data = netDataLayer.getData("SELECT STATUS_DUMP,ACTIVETURN,FK_USERS_OWNER,GM_USERS.NAME AS FK_USERS_OWNER_NAME,FK_USERS_ACTIVETURN FROM GM_GAMES_ONPLAY,GM_USERS WHERE GM_GAMES_ONPLAY.ID='"+GameID+"' AND FK_USERS_OWNER=GM_USERS.ID",0,-1,null);
        if(data.size()>0)
        {
          // Column 0 is STATUS_DUMP; columns 1 to 4 follow the SELECT order: turn, owner ID, owner
          // login and active user.
          gameXml_StatusData=((String[]) data.get(0))[0];
          if(netDataXmlFileStream!=null)
          {
           AutomaticTextParser.writeToTextOutputStream(netDataXmlFileStream, gameXml_StatusData);
           netDataXmlFileStream=null;
          }
          else
           AutomaticTextParser.writeToTextFile(netDataXmlFile, gameXml_StatusData);

          FK_GAME=GameID;
          FK_GAME_ACTIVETURN=((String[]) data.get(0))[1];
          FK_GAME_OWNER=((String[]) data.get(0))[2];
          FK_GAME_OWNER_LOGIN=((String[]) data.get(0))[3];
          FK_USER_ACTIVETURN=((String[]) data.get(0))[4];
                       
          res=NETGAME_OK;
        }
        else
        res="Network problem loading game ("+GameID+")";
        
        return res;
    }
    
     /////////////////////////
     //DAY EVENT ON LINE GAME
     /////////////////////////
    public String netGame_nextDay(String gameXml, int gameStatus)
    {
    	// Passes the turn after the current player has played; gameInited stays false until the
    	// new state is saved. It needs a game joined through netGame_Connect2Game, so that
    	// FK_GAME, FK_GAME_USER and FK_GAME_ACTIVETURN are set.
    	gameInited=false;
        
    	String res=NETGAME_OK;
        Vector data;
        String nextPlayerTurn,nextPlayerDetails;

        // -1 means no player is named to move; netGame_isMyTurn then lets any non-owner act.
        nextPlayerTurn="-1";
        FK_USER_ACTIVETURN=nextPlayerTurn;

        //UPDATE PREVIOUS PLAYER
        res=netDataLayer.modifyData("UPDATE GM_GAMES_ONPLAY_USERS SET LASTACTIVETURN="+FK_GAME_ACTIVETURN+" WHERE ID="+FK_GAME_USER);
        if(res==DataLayerHttpDBBean.OPERATION_OK)
        res=NETGAME_OK;
        
        // PICK the first PLAYER whose LASTACTIVETURN is behind ACTIVETURN
        data = netDataLayer.getData("SELECT FK_USERS,PLAYERID_INGAME FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+FK_GAME+" AND LASTACTIVETURN<"+FK_GAME_ACTIVETURN+" ORDER BY ID ASC",0,-1,null);
        // Example: at turn 3 with links A, B, C (by ID) at LASTACTIVETURN 3, 2, 2 after the
        // update, the query returns B and C, and B moves next.
        if(data.size()>0)
        {
            nextPlayerTurn=((String[]) data.get(0))[0];
            nextPlayerDetails=((String[]) data.get(0))[1];
            FK_USER_ACTIVETURN=nextPlayerTurn;
        }
        else //FINISH THE ROUND BY STARTING FROM THE FIRST PLAYER
        {
         // All remaining players are at the active turn. If their count reaches
         // getHowManyPlayersForThisGame, the round is over: the lowest-ID player moves next and
         // the turn rises by one. E.g. A, B, C all at 3 in a three-player game makes A active and
         // the turn 4.
         data = netDataLayer.getData("SELECT FK_USERS,PLAYERID_INGAME FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+FK_GAME+" AND LASTACTIVETURN="+FK_GAME_ACTIVETURN+" ORDER BY ID ASC",0,-1,null);
         if(data.size()>=this.getHowManyPlayersForThisGame())// means round of players is ended, next is first player
         {
          nextPlayerTurn=((String[]) data.get(0))[0];
          nextPlayerDetails=((String[]) data.get(0))[1];
          FK_USER_ACTIVETURN=nextPlayerTurn;
          
          System.out.println("NetGameSession.netGame_nextDay() END OF TURN "+FK_GAME_ACTIVETURN);
          
          FK_GAME_ACTIVETURN=(Integer.parseInt(FK_GAME_ACTIVETURN)+1)+"";
         }
         else
         {
          // Fewer players than the game needs have reached this turn, so no one is named and
          // FK_USERS_ACTIVETURN is stored as -1.
          System.out.println("NetGameSession.netGame_nextDay() START OF TURN "+FK_GAME_ACTIVETURN);
          
          nextPlayerTurn="-1";
          FK_USER_ACTIVETURN=nextPlayerTurn;
         }
          
        }

        
        // One update stores the new turn, the next player, the game XML and the status, so a later
        // netGame_GetStatusData reads them from the same row.
        res=netDataLayer.modifyData("UPDATE GM_GAMES_ONPLAY SET ACTIVETURN="+FK_GAME_ACTIVETURN+", FK_USERS_ACTIVETURN="+nextPlayerTurn+", STATUS_DUMP='"+sqlQuote(gameXml)+"', STATUS="+gameStatus+" WHERE ID='"+FK_GAME+"'");
        if(res==DataLayerHttpDBBean.OPERATION_OK)
        res=NETGAME_OK;

        gameInited=true;
        
        return res;
    }
    
    
    ////////////////////////////
    //UTILS FOR "GameOnLineList"
    ////////////////////////////
    public static String[][] netGame_GetAllNetworkGamesData()
    {
        // The page is filtered to this game definition; the result is null when no rows come back.
        networkGamesData_Array=getGeneralGameDataFromPredefinedPage(internetSite+"/php/GameMultiplayer/viewGamesOnPlayList.php?OP=EXPORT DATA&FRAME_NAME=FrameMain&FILTER=AND%20GM_GAMES_DEF.ID="+gameDefinitionID);
        // No rows is an empty list, not a failed connection, once the user has logged in.
        if (networkGamesData_Array==null && isNetGame()) networkGamesData_Array=new String[0][];

        return networkGamesData_Array;
    }

    /**
     * Returns the same relative name whatever the platform flag or working directory.
     */
    public static String netGame_getLocalFile(boolean windowsPlatform,String workingDir)
    {
      return "netGame.xml";
    }
    
    /**
     * Doubles single quotes so a value can sit inside a quoted SQL string literal; null passes
     * through as null, which concatenation then writes as the text null.
     */
    private static String sqlQuote(String value)
    {
        return value==null ? null : value.replace("'", "''");
    }

    /**
     * Logged in means FK_USER is set, by a login, a registration, or the login step of game
     * creation or joining.
     */
    public static boolean isNetGame()
    {
        return FK_USER!=null;
    }
    /**
     * Clears all login and game state, so isNetGame returns false afterwards; shared tables such
     * as networkGamesData_Array are kept.
     */
    public static void setIsNotNetGame()
    {
        FK_GAME=null;
        FK_USER=null;
        FK_GAME_USER=null;
        PLAYER_LOGIN=null;
        PLAYER_PWD=null;
        PLAYER_COUNTRYNAME_INGAME=null;
        FK_GAME_OWNER=null;
        FK_GAME_OWNER_LOGIN=null;
        FK_GAME_ACTIVETURN=null;
        FK_USER_ACTIVETURN=null;
    }
    
    /**
     * Needs a loaded game, since FK_GAME_ACTIVETURN is dereferenced; true only on turn 1, the
     * value a new game starts with.
     */
    public boolean netGame_isTheFirstTurn()
    {
        return FK_GAME_ACTIVETURN.equals("1");
    }

    public boolean netGame_isMyTurn()
    {
        // && binds before ||, so this is true when the active user is this user, or when it is -1
        // and this user does not own the game; both IDs must be set.
        return FK_USER_ACTIVETURN!=null && FK_USER!=null && ( FK_USER_ACTIVETURN.equals(FK_USER) || FK_USER_ACTIVETURN.equals("-1") && !netGame_iAmTheOwner());
    }
    
    public boolean netGame_iAmTheOwner()
    {
        // False unless both the owner and the user are known and equal.
        return FK_GAME_OWNER!=null && FK_USER!=null?FK_GAME_OWNER.equals(FK_USER):false;
    }
    
    
    
    
	
	
	///////////////////////////////////
	// NET GAME SCORE DATA FROM SERVER
	///////////////////////////////////
	public static String[][] getGeneralGameData(String query)
    {
        // Runs a raw query and copies each row, a String[], into the result; an empty result gives
        // null rather than an empty array.
        String[][] res=null;
        Vector data;

        data = netDataLayer.getData(query);
        if(data.size()>0)
        {
            res=new String[data.size()][];
            for(int i=0;i<data.size();i++)
            {
             res[i]=(String[]) data.elementAt(i);
            }
        }
        else
        {
            return res;
        }

        return res;
    }
	/**
	 * Applies the same row-to-array conversion as getGeneralGameData to rows exported by the
	 * server page at httpUrl; null when the page yields no rows.
	 */
	public static String[][] getGeneralGameDataFromPredefinedPage(String httpUrl)
    {
        String[][] res=null;
        Vector data;

        data = netDataLayer.getDataFromPredefinedPage(httpUrl,0,-1,null);
        if(data.size()>0)
        {
            res=new String[data.size()][];
            for(int i=0;i<data.size();i++)
            {
             res[i]=(String[]) data.elementAt(i);
            }
        }
        else
        {
            return res;
        }

        return res;
    }

	

/**
 * Lists the map, owner login, turn and the display names from buildPlayersNameArrayForSelection,
 * skipping slot 0 and null slots.
 */
@Override
public String toString()
{
    String res="Network Game:\n";
    res+="MAP "+getMap().toString()+"\n";
    res+="OWNER "+FK_GAME_OWNER_LOGIN+"\n";
    res+="TURN "+FK_GAME_ACTIVETURN+"\n";

    res+="\nPLAYERS: "+"\n";
    String[] names=this.buildPlayersNameArrayForSelection();
    if(names!=null && names.length>1)
    for(int i=1;i<names.length;i++)
    {
     if(names[i]!=null)
     res+="- "+names[i]+"\n";
    }

    return res;
}
	
	
	//////////////////////////////////
	//This is for custom net games and Standalone game.
	//////////////////////////////////
	public String customGame_Save(String gameId, String APPLICATION_TITLE, String VERSION, String DESCRIPTION, String gameXml)
    {
    	// Saves a custom scenario keyed by GAME_SCENARIO: the first save inserts a row tagged with
    	// this device, application, version and description, and later saves replace only the XML
    	// and date.
    	String res=NETGAME_OK;
    	Vector data;
        boolean alreadyFound;
        
        //Check if field value exists to decide about insert or update
        data = netDataLayer.getData("SELECT DEVICE_ID FROM SWD_USERCUSTOMSCENARIO WHERE GAME_SCENARIO='"+gameId+"' ",0,-1,null);
        if(data.size()>0)
            alreadyFound=true;
        else
            alreadyFound=false;

        if(!alreadyFound)
        {
            res=netDataLayer.modifyData("INSERT INTO SWD_USERCUSTOMSCENARIO(ID,DEVICE_ID,APPLICATION,VERSION,DESCRIPTION,GAME_SCENARIO,STATUS_DUMP,DATESTAT) VALUES (ID_INSERT,'"+SimpleGameSession.USERABSOLUTEID+"','"+APPLICATION_TITLE+"','"+VERSION+"','"+sqlQuote(DESCRIPTION)+"','"+gameId+"','"+sqlQuote(gameXml)+"','TODAY')");
            if(res==DataLayerHttpDBBean.OPERATION_OK)
              res=NETGAME_OK;
        }
        else
        {
            // Only the XML and date are refreshed; device, application, version and description
            // keep their first values.
            res=netDataLayer.modifyData("UPDATE SWD_USERCUSTOMSCENARIO SET STATUS_DUMP='"+sqlQuote(gameXml)+"',DATESTAT='TODAY' WHERE GAME_SCENARIO='"+gameId+"'");
            if(res==DataLayerHttpDBBean.OPERATION_OK)
              res=NETGAME_OK;   
        }
        
        return res;
    }

}
