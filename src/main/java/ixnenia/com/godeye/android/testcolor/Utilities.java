package ixnenia.com.godeye.android.testcolor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class Utilities {

    public static void OpenBrowserLink(String url, Context context) {
        // startActivity throws when no app handles ACTION_VIEW for this URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Makes the folder, and any missing parent, when it does not exist yet.
     */
    public static void checkAndCreateDirectory(String dirPath) {
        File dir = new File(dirPath);
        // A path that already exists, even as a plain file, is left as it is.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
