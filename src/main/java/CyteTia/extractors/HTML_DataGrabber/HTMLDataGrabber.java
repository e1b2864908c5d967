package CyteTia.extractors.HTML_DataGrabber;

import NetworkPackage.HttpServer.HttpSimpleClient;

/**
 * Reads a remote page through HttpSimpleClient.
 */
public class HTMLDataGrabber {

    /** The text getRemotePage gives when the page can not be read. */
    public static String HTML_ERROR = HttpSimpleClient.HTML_ERROR;

    /** The page text, HTML_ERROR when it can not be read. */
    public String getRemotePage(String url) {
        return HttpSimpleClient.grabPage(url);
    }
}
