/*
 * Application subclass holding one app-wide counter, gADTimes, starting at zero.
 */
package tw.com.renberio.dicchinese;

import android.app.Application;

public class GlobalVariable extends Application {

    int gADTimes = 0;
}
