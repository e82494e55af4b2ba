/*
 * Int codes for the app's list modes, search through record (0 to 5), and the flag value 1 that
 * marks changed bookmarks.
 */
package tw.com.renberio.dicchinese;

public class Constant {

    public static final int MODE_SEARCH=0;
    public static final int MODE_RADICAL=1;
    public static final int MODE_PHONETIC=2;
    public static final int MODE_STROKE=3;
    public static final int MODE_BOOKMARK=4;
    public static final int MODE_RECORD=5;

    public static final int CODE_CHANGED=1;
}
