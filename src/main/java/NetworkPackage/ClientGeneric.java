package NetworkPackage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives raw data from a stream.
 */
public class ClientGeneric {

    public static int NETWORK_PACKET_BUFFERSIZE_BYTE = 4096;

    private InputStream in;
    private OutputStream out;

    public ClientGeneric(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /**
     * Reads in until the end of the stream and returns the bytes read. They are also written to
     * out when it is not null.
     */
    public byte[] receiveRawData(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        byte[] buffer = new byte[NETWORK_PACKET_BUFFERSIZE_BYTE];
        int size;
        while ((size = in.read(buffer)) != -1) {
            res.write(buffer, 0, size);
            if (out != null) out.write(buffer, 0, size);
        }
        return res.toByteArray();
    }
}
