/*
 * Shared constant strings: a temp image file path under external storage, resolved once when the
 * class loads, and two identical server request bases that stay reassignable.
 */
package Constants;

import android.os.Environment;

import java.io.File;

public class ConstantsUrl {

    public static final String IMAGE_FOLDER_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "/captured_temp_image.jpg";

    public static String SERVER_URL = "https://server.example/app01/api/api.php?action=";
    public static String TESTING_IMAGE = "https://server.example/app01/api/api.php?action=";
    public static String GCM_SENDER_ID = "";

public static String SERVER_KEY = "";
public  static  final  String LAT_LNG="";
}
