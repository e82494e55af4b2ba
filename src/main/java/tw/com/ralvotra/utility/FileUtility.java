package tw.com.ralvotra.utility;

import android.content.Context;

import java.io.File;

public class FileUtility {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The app's folder on external storage, or its internal files folder when there is none.
     */
    public static String getExternalStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null)
            dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }
}
