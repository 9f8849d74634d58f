/*
 * Call the constructor first: it sets the headers and then opens the output stream, and the
 * headers must come before getOutputStream. Then call addFilePart any number of times, and finish
 * once; finish writes the closing boundary, closes the stream and reads the reply through
 * Utility.readReply. All parts share one boundary, made from the current time, and all writes go
 * to the DataOutputStream held in out.
 */
package Constants;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import utility.Utility;

/**
 * Sends files to a URL as one multipart/form-data POST and returns the reply's body.
 */
public class MultipartUtility {
    private static final String LINE_END = "\r\n";
    private final String boundary = "----Boundary" + System.currentTimeMillis();
    private final String charset;
    private final HttpURLConnection connection;
    private final DataOutputStream out;

    public MultipartUtility(String requestURL, String charset) throws Exception {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        out = new DataOutputStream(connection.getOutputStream());
    }

    /**
     * Each part is a header that names the field and the file's own name, then the file's raw
     * bytes, then a CRLF. For field "image" and /sdcard/a.jpg the header carries name="image";
     * filename="a.jpg".
     */
    public void addFilePart(String fieldName, String filePath) throws Exception {
        File file = new File(filePath);
        out.write(("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes(charset));
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.write(LINE_END.getBytes(charset));
    }

    public String finish() throws Exception {
        out.write(("--" + boundary + "--" + LINE_END).getBytes(charset));
        out.close();
        return Utility.readReply(connection);
    }
}
