/*
 * Downloads web content over HTTP, either through libGDX's asynchronous Net API or through plain
 * URLConnection, depending on the framework and OS flags in AutomaticTextParser. grabPage and
 * grabImage choose the path. The libGDX variants send a request and then poll a shared
 * HttpSimpleClient_HttpResponseListener until one of its callbacks clears isWaiting. The other
 * path goes through grabUrlBytes. An instance also runs a page-by-page crawl, using urlNodes as
 * both work queue and visited list, and collects image URLs in urlImages. Static helpers set JVM
 * proxy properties, which change how grabUrlBytes reads, and format a MAC address.
 */
package NetworkPackage.HttpServer;

import NetworkPackage.ClientGeneric;

import CyteTia.AutomaticTextParser;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Vector;

import java.util.Base64;

public class HttpSimpleClient {
    /**
     * Upper bound on how many pages grabAllImagesFromSite fetches, whatever urlNodes grows to.
     */
    public static int maxIterations= 100;
    
    /**
     * Marker returned in place of a body when a fetch fails. grabImage_LIBGDX compares it by
     * reference, so callers should test results against this field itself.
     */
    public static String HTML_ERROR= "HTML_ERROR";
    /**
     * Milliseconds. Only grabPage_LIBGDX applies it. grabImage_LIBGDX sends its request without a
     * timeout.
     */
    private static int httpRequestTimeout= 10000; //10 seconds
    private static final String USER_AGENT = "Mozilla/5.0 (Linux)";
    public static boolean DEBUG_NETWORK= false;
    public static String UNKNOWN= "UNKNOWN";

    private URL url = null;
    public Vector urlNodes = new Vector();
    public Vector urlImages = new Vector();
    /**
     * Index of the next urlNodes entry to visit. Entries before it have already been crawled.
     */
    private int iteration = 0;   

    public static String grabPage(String url) {
        return grabPage(url, null);
    }

    /**
     * Returns the body as text, or HTML_ERROR when nothing came back. A non-null parametersToPost
     * makes the non-libGDX path send a POST.
     */
    public static String grabPage(String url, String parametersToPost) {
        String html = HTML_ERROR;

        long timeStart= System.currentTimeMillis();
        if (DEBUG_NETWORK)  System.out.println("HttpSimpleClient:grabPage  "+url+" parametersToPost="+parametersToPost);

        if (AutomaticTextParser.FRAMEWORK_LIB == AutomaticTextParser.FRAMEWORK_LIBGDX) {
            html = grabPage_LIBGDX(url, parametersToPost);
        }
        else {
            // A null result from grabUrlBytes covers every exception it caught, so html keeps
            // HTML_ERROR.
            byte[] data = grabUrlBytes(url, parametersToPost, null);
            // new String(data) decodes with the platform default charset.
            if (data != null) html = new String(data);

            // Elapsed time is measured only on this branch.
            timeStart = System.currentTimeMillis() - timeStart;
            if (DEBUG_NETWORK) System.out.println("HttpSimpleClient:grabPage  res=" + html + " took time ms " + timeStart);
        }

        return html;
    }

    /**
     * Blocks the calling thread until the listener reports success, failure or cancellation. It
     * returns the body, or HTML_ERROR on failure or interruption.
     */
    public static String grabPage_LIBGDX(String url, String parametersToPost) {
        String html = HTML_ERROR;
        Net.HttpResponseListener httpResponseListener = new HttpSimpleClient_HttpResponseListener();
        HttpRequestBuilder requestBuilder = new HttpRequestBuilder();

        try {
            //get parameters from URL
            if (url.indexOf("?") != -1) parametersToPost = url.substring(url.indexOf("?") + 1);

            Net.HttpRequest request;
            // Set URL
            if (parametersToPost != null) {
                request = requestBuilder
                    .newRequest()
                    .method(Net.HttpMethods.POST)
                    .url(url)
                    .build();
            }
            else {
                request = requestBuilder
                    .newRequest()
                    .method(Net.HttpMethods.GET)
                    .url(url)
                    .build();
            }
            // The form content type is set for GET too.
            request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            request.setHeader("User-Agent", USER_AGENT);
            if (parametersToPost != null) request.setContent(parametersToPost);
            request.setTimeOut(httpRequestTimeout);
            ((HttpSimpleClient_HttpResponseListener) httpResponseListener).isWaiting = true;
            // isWaiting must already be true here. A callback that fires before the loop starts
            // leaves it false, and the loop then exits at once.
            Gdx.net.sendHttpRequest(request, httpResponseListener);
            //  Wait for the response
            while (((HttpSimpleClient_HttpResponseListener) httpResponseListener).isWaiting){
                // Polls every 500 ms, so replies are noticed up to half a second late.
                Thread.sleep(500);
            }

            // Read after the loop. The listener writes httpResult before its volatile write to
            // isWaiting, so the value is visible here.
            html = ((HttpSimpleClient_HttpResponseListener) httpResponseListener).httpResult;
        }
        catch (InterruptedException ie) {
            ie.printStackTrace();
        }

        return html;
    }
    
    /**
     * Saves the resource at url to the file path imageLocaFile and returns whether both download
     * and write succeeded. Any failure is only logged.
     */
    public static boolean grabImage(String url, String imageLocaFile) {
        boolean done = false;

        // On Android the stream is read directly rather than through grabUrlBytes.
        if (AutomaticTextParser.OS == AutomaticTextParser.OS_ANDROID){
            try {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                URL u = new URL(url);
                byte[] buffer = new byte[4096];
                int size;
                try (InputStream in =  u.openStream()) {
                // The loop stops on 0 as well as -1.
                while ( (size = in.read(buffer) ) > 0 ) {
                    bout.write(buffer, 0, size);
                }
                }
                try (FileOutputStream fos = new FileOutputStream(imageLocaFile)) {
                fos.write(bout.toByteArray());
                }

                done = true;
            }
            catch (Exception e){
                System.out.println("HttpSimpleClient:grabImage problem writing image to " + imageLocaFile);
            }
        }
        else {
            byte[] data = grabUrlBytes(url);
            if (data != null) {
                try {
                    // The file is created, or truncated, only when grabUrlBytes returned data, so
                    // a failed download leaves any existing file untouched.
                    FileOutputStream fos = new FileOutputStream(imageLocaFile);
                    fos.write(data);
                    fos.close();

                    done = true;
                }
                catch (Exception e) {
                    System.out.println("HttpSimpleClient:grabImage problem writing image to " + imageLocaFile);
                }
            }
        }

        if (!done) System.out.println("HttpSimpleClient:grabImage problem getting image " + url);
        return done;
    }

    /**
     * Fetches url as raw bytes through libGDX and writes them to the given stream. On success it
     * also flushes and closes that stream, so the caller should not reuse it.
     */
    public static boolean grabImage_LIBGDX(String url, OutputStream imageLocaFile) {
        boolean done = false;
        Net.HttpResponseListener httpResponseListener = new HttpSimpleClient_HttpResponseListener();
        HttpRequestBuilder requestBuilder = new HttpRequestBuilder();

        // Set URL
        Net.HttpRequest request = requestBuilder
            .newRequest()
            .method(Net.HttpMethods.GET)
            .url(url)
            .build();
        // Set USER AGENT
        request.setHeader("User-Agent", USER_AGENT);
        // Set CONTENT TYPE
        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            ((HttpSimpleClient_HttpResponseListener) httpResponseListener).isWaiting = true;
            ((HttpSimpleClient_HttpResponseListener) httpResponseListener).getRawData = true;
            Gdx.net.sendHttpRequest(request, httpResponseListener);

            //  Wait for the response
            while (((HttpSimpleClient_HttpResponseListener) httpResponseListener).isWaiting) {
                Thread.sleep(200);
            }
        }
        catch (InterruptedException ie) {
            ie.printStackTrace();
        }

        // In raw mode a successful reply never sets httpResult, leaving it null, which differs
        // from HTML_ERROR. Only failed() or cancelled() assign the HTML_ERROR reference itself.
        if (((HttpSimpleClient_HttpResponseListener) httpResponseListener).httpResult != HTML_ERROR) {
            try {
                imageLocaFile.write(((HttpSimpleClient_HttpResponseListener) httpResponseListener).httpResultData);
                imageLocaFile.flush();
                imageLocaFile.close();

                done = true;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return done;
    }

    public static byte[] grabUrlBytes(String url) {
        return grabUrlBytes(url, null, null);
    }

    /**
     * Returns the whole body, or null on any exception. out is handed only to the ClientGeneric
     * branch. parametersToPost, when non-null, is written as the request body, which turns the
     * request into a POST.
     */
    public static byte[] grabUrlBytes(String urlStr, String parametersToPost, OutputStream out) {
        byte[] res= null;
        // Only spaces are escaped: "a b.htm" becomes "a%20b.htm". Other characters pass through as
        // given.
        urlStr= urlStr.replace(" ","%20");

        if (DEBUG_NETWORK) System.out.println("HttpSimpleClient:grabUrlBytes  urlStr="+urlStr);
            
        try {
            URL u= null;
            u= new URL(urlStr);

            URLConnection conn= u.openConnection();
            if (AutomaticTextParser.OS != AutomaticTextParser.OS_ANDROID) {
                conn.addRequestProperty("User-Agent", USER_AGENT);
            }
            
            if (parametersToPost != null) {
                // setDoOutput must come before getOutputStream, or the connection refuses to open
                // an output stream.
                conn.setDoOutput(true);
                OutputStreamWriter wr= new OutputStreamWriter(conn.getOutputStream());
                wr.write(parametersToPost);
                wr.flush();
            }
            
            try (InputStream bis= conn.getInputStream()) {
            if (AutomaticTextParser.OS == AutomaticTextParser.OS_ANDROID) {
                DataInputStream in= new DataInputStream(new BufferedInputStream(bis, ClientGeneric.NETWORK_PACKET_BUFFERSIZE_BYTE));
                ByteArrayOutputStream readFinal= new ByteArrayOutputStream();
                byte[] buffer= new byte[ClientGeneric.NETWORK_PACKET_BUFFERSIZE_BYTE];
                int size;
                // The body is copied byte for byte, so line terminators are kept.
                while ( (size= in.read(buffer)) != -1 ) {
                    readFinal.write(buffer, 0, size);
                }
                res= readFinal.toByteArray();
            }
            else if (System.getProperties().get("proxySet") != null) {//bypass grabbing engine if system has proxy
                ByteArrayOutputStream temp= new ByteArrayOutputStream();
                try {
                    byte[] buffer= new byte[ClientGeneric.NETWORK_PACKET_BUFFERSIZE_BYTE];
                    int size;
                    while ( (size= bis.read(buffer)) != -1 ) {
                        temp.write(buffer, 0, size);
                    }
                }
                catch (IOException e) {
                    System.err.println(e);
                }
                res= temp.toByteArray();
            }
            else {
                ClientGeneric clientForGrabbing= new ClientGeneric(bis, out);//Reuse ClientGeneric grabbing engine
                // The same stream is passed both to the constructor and to receiveRawData.
                res= clientForGrabbing.receiveRawData(bis, out);
            }
            }
        }
        catch(Exception e) {
            System.err.println("HttpSimpleClient:grabUrlBytes:"+e);
        }
        if (DEBUG_NETWORK) System.out.println("HttpSimpleClient:grabUrlBytes  res="+res);

         return res;
     }

     
    /**
     * Crawls outward from urlString, one page per iteration, until the queue is exhausted or
     * maxIterations pages have been fetched. Both lists are cleared first, so results from an
     * earlier call are dropped.
     */
    public void grabAllImagesFromSite(String urlString) {
        urlNodes.removeAllElements();
        urlImages.removeAllElements();

        AutomaticTextParser.addToVectorIfNotPresent(urlString, urlNodes, true);
        iteration = 0;
        // urlNodes can grow while the loop runs, because grabAllNodeUrlsFromPage appends newly
        // found pages that later iterations pick up.
        while (iteration < urlNodes.size() && iteration < maxIterations) {
            String urlNextElement = (String) urlNodes.get(iteration);
            iteration++;
            grabAllNodeUrlsFromPage(urlNextElement);
        }

        AutomaticTextParser.printVector1Dim(urlImages);
    }

    public static String getHomeFromURL(String url) {
        int i= url.indexOf("http://");
        if (i != -1) {
            int pos= url.indexOf("/", i + "http://".length());
            if (pos != -1) url= url.substring(0, pos);
        }
        return url;
    }

    public static void setProxyConfiguration(String proxyHost, int proxyPort) {

        setProxyConfiguration(proxyHost, proxyPort, "", "");
    }

    /**
     * proxyUser and proxyPwd are only echoed to the console, with the password masked.
     */
    public static void setProxyConfiguration(String proxyHost, int proxyPort, String proxyUser, String proxyPwd) {    
        // "proxySet" is what switches grabUrlBytes to its direct-read branch. The user and
        // password are not stored anywhere by this method.
        System.getProperties().put("proxySet", "true");
        System.getProperties().put("proxyHost", proxyHost);
        System.getProperties().put("proxyPort", proxyPort+"");
        if (proxyUser.equals(""))
            ;
        
        System.out.println("PROXY SETTING:"+System.getProperties().get("proxySet")+" "+proxyHost+" "+proxyPort+" user "+proxyUser+" pwd ***");
    }

    public static void setProxyConnectionConfiguration(URLConnection conn) {
        // Builds a Basic credential from the proxyUser and proxyPassword system properties. If
        // either property is unset, getProperty yields null, and the encoded text contains "null".
        conn.setRequestProperty("Proxy-Authorization", "Basic "+Base64.getEncoder().encodeToString((System.getProperties().getProperty("proxyUser") + ":" +System.getProperties().getProperty("proxyPassword")).getBytes()));
        System.out.println("PROXY CONN SETTING:"+System.getProperties().get("proxySet")+" "+System.getProperties().getProperty("proxyHost")+" "+System.getProperties().getProperty("proxyPort")+" user "+System.getProperties().getProperty("proxyUser")+" pwd ***");
    }

    /**
     * Fetches one page and feeds its href and src values into urlNodes and urlImages. The printed
     * counts show how many new entries this page added.
     */
    private void grabAllNodeUrlsFromPage(String urlNextElement) {
        System.out.println("Accessing to " + urlNextElement);
        String docHTML = grabPage(urlNextElement, null);
        int initialIndex = urlNextElement.indexOf("http://");        
        int lastIndex = urlNextElement.lastIndexOf("/");
        if (lastIndex < initialIndex + "http://".length()) lastIndex = urlNextElement.length();

        int countBefore = urlNodes.size();
        int countBeforeImages = urlImages.size();

        // HTML_ERROR is non-empty, so a failed fetch is also scanned here.
        if (docHTML != null && docHTML.length() > 0) {
            String urlBase = urlNextElement.substring(0, lastIndex);

            // Look for node URL
            extractTagContentFromString("HREF", urlBase, docHTML);
            // Upper- and lower-case attribute names are searched in separate passes.
            extractTagContentFromString("href", urlBase, docHTML);

            // Look for images
            extractTagContentFromString("SRC", urlBase, docHTML);
            extractTagContentFromString("src", urlBase, docHTML);

            System.out.println("  added " +(urlNodes.size() - countBefore) + " node urls");
            System.out.println("  added " + (urlImages.size() - countBeforeImages) + " image urls");
         }
     }

     /**
      * Splits the document on tag followed by "=" and skips the text before the first match. Each
      * later piece yields one quoted value, which is resolved against urlBase and filed as an
      * image, a page or a discard.
      */
     private void extractTagContentFromString(String tag, String urlBase, String docHTML) {
         String[] words= AutomaticTextParser.splitAlsoBlankToken(docHTML, tag+"=");

         if (words.length > 1) {
             for (int i= 1; i < words.length; i++) {
                 String word= words[i];
                 String token= AutomaticTextParser.getInnerFirstOccurence(word, "\"", "\"");
                 String url= token;
                 if (url.indexOf("http:") == -1) {
                    url = urlBase + "/" + token;
                 }
                 else if (! url.startsWith(urlBase)) {//it is a different domain
                     // Absolute URLs outside urlBase are dropped, which keeps the crawl under the
                     // starting path.
                     url = null;
                 }
                 if (url != null) {
                    String uc = url.toUpperCase();
                    // Image tests are on the uppercased text, so ".jpg" and ".JPG" both match, but
                    // only as a suffix. Page types only need to appear somewhere in the URL.
                    if (uc.endsWith(".GIF") || uc.endsWith(".JPG") || uc.endsWith(".BMP")) {
                        AutomaticTextParser.addToVectorIfNotPresent(url, urlImages, true);
                    }
                    else if (uc.indexOf(".HTM") != -1 || uc.indexOf(".SHTM") != -1
                        || uc.indexOf(".JSP") != -1 || uc.indexOf(".PHP") != -1 || uc.indexOf(".CGI") != -1) {
                        AutomaticTextParser.addToVectorIfNotPresent(url, urlNodes, true);
                    }
                    else {
                        System.out.println("  X discarding " + uc + url + "\n");
                    }
                 }
             }
        }
    }

    /**
     * Returns the hardware address of the first interface the enumeration yields, or UNKNOWN.
     * Later interfaces are never examined, because doOnce ends the loop after one pass.
     */
    public static String getMacAddress() {
        String address= UNKNOWN;
        try {
            Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
            boolean doOnce= false;
            while (networks.hasMoreElements() && ! doOnce) {
                doOnce= true;
                NetworkInterface network = networks.nextElement();
                System.out.println("NetworkInterface "+network.getDisplayName());
                // getHardwareAddress may return null, for example on loopback. The
                // NullPointerException from mac.length is then swallowed, and UNKNOWN is returned.
                byte[] mac= network.getHardwareAddress();
                StringBuilder sb= new StringBuilder();
                for (int i= 0; i < mac.length; i++) {// getting MAC from byte array
                    // Bytes print as two uppercase hex digits joined by dashes, with none after
                    // the last: bytes 0x00, 0x1A, 0xFF give "00-1A-FF".
                    sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
                }
                address= sb.toString();
            }
        }
        catch (Exception e) {}
        return address;
    }

    // Useful Class to catch HTTP response
    public static class HttpSimpleClient_HttpResponseListener implements Net.HttpResponseListener {
        
        public String httpResult;
        public byte[] httpResultData;
        /**
         * Volatile so the polling loops see the callback thread's update, and everything the
         * callback wrote before it.
         */
        public volatile boolean isWaiting;
        public boolean getRawData= false;

        /**
         * Stores either text or bytes, depending on getRawData, then clears isWaiting last, so the
         * result is in place before the waiting thread wakes.
         */
        public void handleHttpResponse(Net.HttpResponse httpResponse) {
            if (! getRawData) {
                httpResult= httpResponse.getResultAsString();
            }
            else {
                httpResultData = httpResponse.getResult();
            }
            isWaiting= false;
        }

        /**
         * Failure and cancellation both report HTML_ERROR and release the waiting thread.
         * Otherwise the polling loop would never end.
         */
        public void failed(Throwable t) {
            httpResult= HTML_ERROR;
            isWaiting= false;
        }

        public void cancelled() {
            httpResult= HTML_ERROR;
            isWaiting= false;
        }
   }
   
   public static void main(String[] args) {
        try {
        HttpSimpleClient mod = new HttpSimpleClient();
           // Sample form body. grabPage posts it to the local endpoint below and prints the reply.
           String sent= "TABLES=SWD_APPLICATIONS&DATA=SELECT * FROM SWD_APPLICATIONS";
           String urlToPost= "http://127.0.0.1/WebAlterVista/php/DB/dbInterface.php";
           String receivedData= HttpSimpleClient.grabPage(urlToPost, sent);
           System.out.println(receivedData);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
   }
}
