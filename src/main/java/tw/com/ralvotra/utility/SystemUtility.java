package tw.com.ralvotra.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SystemUtility {

    /**
     * The image file at path as a Bitmap, or null when it cannot be decoded.
     */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
