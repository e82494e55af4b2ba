/*
 * Binds the record helper to records.sqlite in the app's data directory and makes sure its table
 * exists. The constructor sets the static path and the shared instance, then creates the file with
 * the table if it is missing, so the base class methods find a ready file through myPath().
 */
package tw.com.renberio.dicchinese;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import tw.com.ralvotra.utility.FileUtility;

public class DBRecContentHelper extends DBRecCommHelper {

    private static DBRecContentHelper _sharedInstance = null;
    public static DBRecContentHelper getSharedInstance() {
        return _sharedInstance;
    }

    private static String DB_PATH = null;
    private static String DB_NAME = "records.sqlite";
    private static int DATABASE_VERSION = 1;

    public DBRecContentHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        mContext = context;
        // DB_PATH is static, so the last helper constructed sets the path for all of them.
        DB_PATH = context.getApplicationInfo().dataDir + "/";
        _sharedInstance = this;
        String filePath = DB_PATH + DB_NAME;

        if (!FileUtility.isFileExist(filePath)) {
            SQLiteDatabase db = context.openOrCreateDatabase(filePath, Context.MODE_PRIVATE, null);
            if (db != null) {
                // time is the primary key and vocid is unique, which lets add() replace an entry
                // by its vocid.
                db.execSQL("create table if not exists " + TABLE_NAME + "(" + FIELD_TIME + " long primary key COLLATE NOCASE, " + FIELD_VOCID + " text unique, " + FIELD_VOC + " text, " + FIELD_PHONETIC + " text, " + FIELD_RADICAL + " text, " + FIELD_STROKE_NUM + " int)");
                db.close();
            }
        }
    }

    @Override
    protected String myPath() {
        return DB_PATH + DB_NAME;
    }

    /**
     * The schema is set up in the constructor, so nothing runs here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
