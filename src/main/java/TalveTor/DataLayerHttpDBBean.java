/*
 * Sends SQL text over HTTP to a PHP endpoint under a given site and turns the reply into rows of
 * strings. getRemotePage fetches the reply, cuts out the text between the marker strings and
 * splits it into rows and columns. getData and getDataFromPredefinedPage page through those rows
 * and can copy the first row into a caller-supplied title vector. modifyData posts a statement
 * through executeUpdate and reduces a success reply to OPERATION_OK. getNextFieldValue builds on
 * getData, and the read methods print failures and return an empty Vector instead of throwing.
 */
package TalveTor;

import NetworkPackage.HttpServer.HttpSimpleClient;

import CyteTia.AutomaticTextParser;

import java.sql.SQLException;
import java.util.Vector;

public class DataLayerHttpDBBean
{
    public static boolean DEBUG = false;
    public static String OPERATION_OK = "Operation executed successfully";
    public static String postParam_TableName = "TABLES=";
    public static String postParam_SQLquery = "DATA=";
    public static String postParam_EXECQUERY = "BUTTONQUERY=OK";
    /**
     * Start and end markers are the same string; a reply without it makes getRemotePage throw.
     */
    public static String HTTPDB_STARTDB = "[*#*]";
    public static String HTTPDB_ENDDB = "[*#*]";
    /**
     * Rows are separated by this tag and cells within a row by HTTPDB_COLSEPARATOR.
     */
    public static String HTTPDB_ROWSEPARATOR = "<BR>";
    public static String HTTPDB_COLSEPARATOR = "@#@";
    public String internetSite;
    public String internetSite_DB;
    
    /**
     * DataLayerHttpDBBean.
     * 
     */
    public DataLayerHttpDBBean(String internetSite_)
    {
        internetSite = internetSite_;
        internetSite_DB = internetSite + "/php/DB/dbInterface.php";
    }//constructor    

    /**
     * POST variant used for ad hoc queries; returns a 0x0 array when the reply holds no row
     * separator.
     */
    private String[][] getRemotePage(String myRemoteDBUrl, String postParamString) throws Exception
    {
        // The parameter name is added only when "DATA=" appears nowhere in the string, so "SELECT
        // 1" is sent as "DATA=SELECT 1" while "DATA=SELECT 1" is sent unchanged.
        if (postParamString.indexOf(postParam_SQLquery)==-1) postParamString=postParam_SQLquery+postParamString;
        
        String data = HttpSimpleClient.grabPage(myRemoteDBUrl, postParamString);
        // Identity comparison: this branch is taken only when grabPage returns the HTML_ERROR
        // constant object itself.
        if (data == HttpSimpleClient.HTML_ERROR)
        {
            throw new Exception("Network error.");
        } else if (data.indexOf(HTTPDB_STARTDB) == -1)
        {
            throw new Exception("Problems occurred accessing database.\n" + data);
        } else
        {
            data = AutomaticTextParser.getInner(data, HTTPDB_STARTDB, HTTPDB_ENDDB);
            // Text between the markers with no "<BR>" at all yields no rows, even if it holds a
            // single row of cells.
            if (data.indexOf(HTTPDB_ROWSEPARATOR) == -1)
            {
                return (new String[0][0]);
            } else
            {
                return (AutomaticTextParser.split2DAlsoBlankToken(data, HTTPDB_ROWSEPARATOR, HTTPDB_COLSEPARATOR));
            }//if(data.indexOf(HTTPDB_ROWSEPARATOR)==-1){else{            
        }//if(data==HttpSimpleClient.HTML_ERROR){else            
    }//getRemotePage()

    /**
     * GET variant for a full URL; there is no network-error check, so any reply without the marker
     * is reported as a database problem with the reply text attached.
     */
    private String[][] getRemotePage(String myRemoteDBUrl) throws Exception
    {
        String data = HttpSimpleClient.grabPage(myRemoteDBUrl);
        if (data.indexOf(HTTPDB_STARTDB) == -1)
        {
            throw new Exception("Problems occurred accessing database.\n" + data);
        } else
        {
            data = AutomaticTextParser.getInner(data, HTTPDB_STARTDB, HTTPDB_ENDDB);
            if (data.indexOf(HTTPDB_ROWSEPARATOR) == -1)
            {
                return (new String[0][0]);
            } else
            {
                return (AutomaticTextParser.split2DAlsoBlankToken(data, HTTPDB_ROWSEPARATOR, HTTPDB_COLSEPARATOR));
            }//if(data.indexOf(HTTPDB_ROWSEPARATOR)==-1){else{            
        }//if(data.indexOf(HTTPDB_STARTDB)==-1){else            
    }//getRemotePage()    

    /**
     * executeUpdate.
     *
     */
    private String executeUpdate(String myRemoteDBUrl, String postParamString)
    {
        if (postParamString.indexOf(postParam_SQLquery)==-1) postParamString=postParam_SQLquery+postParamString;
        
        String data = HttpSimpleClient.grabPage(myRemoteDBUrl, postParamString);
        // Success is recognised by this substring anywhere in the reply; any other reply is
        // returned verbatim and becomes the error text in modifyData.
        if (data.indexOf("Executed successfully") != -1)
        {
            data = OPERATION_OK;
        }//if(data.indexOf("Executed successfully")!=-1)
        return (data);
    }//executeUpdate    

    /**
     * isConnected.
     * 
     * @return boolean
     */
    public boolean isConnected()
    {
        // Always true, so the "connection must be opened" branches in the callers never run.
        return true;
    }    

    /**
     * getData. Metto i risultati in un Vector di String[]
     * @return Vector
     */
    public Vector getData(String comando)
    {
        // A pageSize of -1 turns paging off, so every row of matching width is returned.
        return getData(comando, 0, -1, null);
    }//getData

    /**
     * getData. Metto i risultati in un Vector di String[]
     * @return Vector
     */
    public Vector getData(String comando, int pageNumber, int pageSize)
    {
        return getData(comando, pageNumber, pageSize, null);
    }//getData

    /**
     * getData. Metto i risultati in un Vector di String[]
     * @return Vector
     */
    public Vector getData(String comando, int pageNumber, int pageSize, Vector queryInfoVector)
    {

        // columns stays -1 until a first row is seen; it is the width every returned row must
        // match.
        Vector res = new Vector();
        int columns = -1;
        try
        {
            if (!isConnected())
            {
                throw new SQLException("The connection must be opened before accessing database.");
            }//if(isConnected()==false)

            if (DEBUG)
            {
                System.out.println("DATALAYER:<<<" + comando + ">>>");
            }//if(debug)
            // The command is passed as the POST body; getRemotePage prefixes "DATA=" when it is
            // missing.
            String[][] data = getRemotePage(this.internetSite_DB, comando);
            if (data == null)
            {
                throw new SQLException("Problems occurred accessing database.");
            } else 
            {
                if (data.length>0)
                {
                    columns = data[0].length;
                    // Titles are copied only when the command text contains "TABLES="; the first
                    // row is still included in the results below, since the loop starts at row 0
                    // when paging is off.
                    if (queryInfoVector!=null && comando.indexOf(postParam_TableName)!=-1)
                    {
                        queryInfoVector.removeAllElements();
                        String[] titles = new String[columns];
                        for (int i = 0; i < columns; i++)
                        {
                            titles[i] = data[0][i];
                        }//for            
                        queryInfoVector.add(titles);
                    }//if(queryInfoVector!=null &&                
                }//if(data.length>0)
                int i = 0;
                if (pageSize!=-1) {
                    // Paging example: pageNumber 2 and pageSize 10 start at row 20 and stop before
                    // row 30, or earlier at data.length.
                    i = pageSize * pageNumber;
                }//if(pageSize!=
                for (;i < data.length && (pageSize==-1 || i < (pageNumber + 1) * pageSize);i++) {
                    // Rows whose cell count differs from the first row are silently dropped.
                    if (data[i].length==columns) {
                         res.add(data[i]);
                    }
                }//
            }//if(data==null)else
        } catch (Exception sqle)
        {
            // Any failure, including network and parse errors, is only printed; the caller gets
            // the rows collected so far, normally none.
            System.out.println("DATALAYER:ERRORE: " + sqle + " ESEGUENDO SQL: <<<" + comando + ">>>");
        }//try catch(Exception sqle)

        if (DEBUG)
        {
            System.out.println("DATALAYER:<<<RISULTATO DI " + res.size() + " elementi di " + columns + " colonne >>>");
        }//if(debug)
        return (res);
    }//getData    

    /**
     * getDataFromPredefinedPage. Metto i risultati in un Vector di String[]
     * @return Vector
     */
    public Vector getDataFromPredefinedPage(String myRemoteDBUrl, int pageNumber, int pageSize, Vector queryInfoVector)
    {
        Vector res = new Vector();
        int columns = -1;
        try
        {
            if (!isConnected())
            {
                throw new SQLException("The connection must be opened before accessing database.");
            }//if(isConnected()==false)

            if (DEBUG)
            {
                System.out.println("DATALAYER:<<<" + myRemoteDBUrl + ">>>");
            }//if(debug)
            // Unlike getData, the whole URL is fetched with GET and no query text is posted.
            String[][] data = getRemotePage(myRemoteDBUrl);
            if (data == null)
            {
                throw new SQLException("Problems occurred accessing database.");
            } else 
            {
                if (data.length>0)
                {
                    columns = data[0].length;
                    // Here the title row is filled whenever a vector is supplied, with no
                    // "TABLES=" check.
                    if (queryInfoVector!=null)
                    {
                        queryInfoVector.removeAllElements();
                        String[] titles = new String[columns];
                        for (int i = 0; i < columns; i++)
                        {
                            titles[i] = data[0][i];
                        }//for            
                        queryInfoVector.add(titles);
                    }//if(queryInfoVector!=null)                
                }//if(data.length>0)
                int i = 0;
                if (pageSize!=-1) {
                    i = pageSize * pageNumber;
                }//if(pageSize!=
                for (;i < data.length && (pageSize==-1 || i < (pageNumber + 1) * pageSize);i++) {
                    if (data[i].length==columns) {
                         res.add(data[i]);
                    }
                }//
            }//if(data==null)else
        } catch (Exception sqle)
        {
            System.out.println("DATALAYER:ERRORE: " + sqle + " ESEGUENDO SQL: <<<" + myRemoteDBUrl + ">>>");
        }//try catch(Exception sqle)

        if (DEBUG)
        {
            System.out.println("DATALAYER:<<<RISULTATO DI " + res.size() + " elementi di " + columns + " colonne >>>");
        }//if(debug)
        return (res);
    }//getDataFromPredefinedPage    

    /*
     * UPDATE, INSERT, DELETE non usano prepared statement
     */
    public String modifyData(String query)
    {
        String result = null;
        // res starts as OPERATION_OK and is replaced by the error text only if the update fails.
        String res = OPERATION_OK;
        if (!isConnected())
        {
            res = "The connection must be opened before accessing database.";
        } else
        {
            if (DEBUG)
            {
                System.out.println("DATALAYER:<<<" + query + ">>>");
            }//if(debug)            
            String query2 = query;

            

            String lastQuery = query2;
            // A single statement is posted; executeUpdate adds the "DATA=" prefix if absent.
            result = executeUpdate(this.internetSite_DB, lastQuery);
            if (!result.equals(OPERATION_OK))
            {
                // On failure res becomes the server reply plus a newline, e.g. "syntax error\n",
                // and is no longer equal to OPERATION_OK.
                if (res.equals(OPERATION_OK))
                {
                    res = "";
                }//if(res.equals(OPERATION_OK))
                System.out.println("Database Error while executing: " + lastQuery + "\n" + result);
                res += result + "\n";
            }//if(!result.equals(OPERATION_OK))

        }//if(isConnected()==false)else
        return (res);
    }//modifyData

    /**
     * getNextID.
     * 
     * @return int
     */
    public int getNextID(String table)
    {
        return (getNextFieldValue(table, "ID"));
    }//getNextID

    /**
     * getNextFieldValue.
     * 
     * @return int
     */
    public int getNextFieldValue(String table, String field)
    {
        int res = 0;
        try
        {
            // Next value is MAX(field) plus one, e.g. a maximum of "41" gives 42.
            String comando = "SELECT MAX(" + field + ") FROM " + table;
            // "DATA=" is already present, so neither getData nor getRemotePage adds it again.
            Vector data = getData("DATA=" + comando, 0, -1, null);
            if (data.size() > 0)
            {
                // Se c'e' un elemento 
                res = Integer.parseInt(((String[]) data.get(0))[0]) + 1;
            }//if(data.size()>0)
        } catch (Exception sqle)
        {
            res = 0;
            System.out.println(sqle.toString());
        }//try // catch(Exception sqle)
        return (res);
    }//getNextFieldValue    

    /**
     * Demo sequence: for a user, a game and the link between them, it selects the ID, inserts a
     * row only if none is found, then selects again to read the new ID.
     */
    public static void testAltervistaMultiplayerGame()
    {
        DataLayerHttpDBBean dataLayer = new DataLayerHttpDBBean("http://dbservice.example");
        Vector typeDef = new Vector();
        String FK_GAME = "";
        String FK_USERS = "";
        String FK_GAME_USER = "";
        Vector data = dataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='demo_user'", 0, -1, typeDef);
        AutomaticTextParser.printVector2Dim(data);
        if(data.size()>0) {
            System.out.println("The user already exist");
        }else{
            dataLayer.modifyData("INSERT INTO GM_USERS(ID,NAME,PASSWD,IMAGE) VALUES (ID_INSERT,'demo_user','pwd','ciao')");
            data = dataLayer.getData("SELECT ID FROM GM_USERS WHERE NAME='demo_user'", 0, -1, typeDef);
        } //if(data.size()>0)
        // FK_USERS stays an empty string if both lookups return no rows, and is then spliced as-is
        // into the later SQL text.
        if(data.size()>0) {
            FK_USERS = ((String[])data.get(0))[0];
        } //if(data.size()>0)
        data = dataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY WHERE LABEL='NewGame'", 0, -1, typeDef);
        AutomaticTextParser.printVector2Dim(data);
        if(data.size()>0) {
            System.out.println("The game already exist");
        }else{
            dataLayer.modifyData("INSERT INTO GM_GAMES_ONPLAY(ID,FK_GAMEDEF,LABEL,CRT_DATE,FK_USERS_OWNER,FK_USERS_ACTIVETURN,STATUS_DUMP) VALUES (ID_INSERT,1,'NewGame','2013-06-28',1,1,'')");
            data = dataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY WHERE LABEL='NewGame'", 0, -1, typeDef);
        } //if(data.size()>0)
        if(data.size()>0) {
            FK_GAME = ((String[])data.get(0))[0];
        } //if(data.size()>0)
        // The link lookup reuses the IDs found above, so it depends on the two previous steps
        // having filled FK_GAME and FK_USERS.
        data = dataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+FK_GAME+" AND FK_USERS="+FK_USERS, 0, -1, typeDef);
        AutomaticTextParser.printVector2Dim(data);
        if(data.size()>0) {
            System.out.println("The game connection for the user already exist");
        }else{
            dataLayer.modifyData("INSERT INTO GM_GAMES_ONPLAY_USERS(ID,CRT_DATE,FK_GAME,FK_USERS) VALUES (ID_INSERT,'2013-06-28',"+FK_GAME+","+FK_USERS+")");
            data = dataLayer.getData("SELECT ID FROM GM_GAMES_ONPLAY_USERS WHERE FK_GAME="+FK_GAME+" AND FK_USERS="+FK_USERS, 0, -1, typeDef);
        } //if(data.size()>0)
        if(data.size()>0) {
            FK_GAME_USER = ((String[])data.get(0))[0];
        } //if(data.size()>0)  
        System.out.println("FK_GAME_USER "+FK_GAME_USER+" FK_GAME "+FK_GAME+" FK_USERS "+FK_USERS);
    } //testAltervistaMultiplayerGame()
    
    /**
     * main.
     * 
     */
    public static void main(String args[])
    {
        DataLayerHttpDBBean dbToTest = new DataLayerHttpDBBean("http://dbservice.example");
        Vector data = new Vector();
                
        // main only runs the demo sequence against the example site.
        testAltervistaMultiplayerGame();
    }//main
}//class
