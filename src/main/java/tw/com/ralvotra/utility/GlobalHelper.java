/*
 * Small Activity helpers: one reads the running app's version name from the package manager, and
 * two show a long toast, either from a string or from a string resource.
 */
package tw.com.ralvotra.utility;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class GlobalHelper {

    /**
     * The version name of the running app, or null when it cannot be read.
     */
    public static String getAppVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup uses the app's own package name, so a failure is logged and turned into a
            // null return rather than passed on.
            e.printStackTrace();
            return null;
        }
    }

    public static void showMessageString(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Activity activity, int resId) {
        // Resolves the resource to text first, so both toast helpers end in the same call.
        showMessageString(activity, activity.getString(resId));
    }
}
