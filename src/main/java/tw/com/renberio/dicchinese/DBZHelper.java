/*
 * Gives read-only access to a bundled dictionary database, china001.sqlite. createDataBase()
 * copies the file from the app assets into the data directory when no openable copy is there yet.
 * openDataBase() then opens it read-only into mDatabase, and arrayOfAllPhonetic() needs that open
 * handle to group the characters for each phonetic into grid items. The one-argument constructor
 * alone sets the context, the static path and the shared instance that the other methods read.
 */
package tw.com.renberio.dicchinese;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.renberio.dicchinese.models.GridItemModel;
import tw.com.ralvotra.utility.FileUtility;

public class DBZHelper extends SQLiteOpenHelper {

    /**
     * Set by the one-argument constructor. It is null until one is built, and the last one built
     * wins.
     */
    private static DBZHelper _sharedInstance = null;
    public static DBZHelper getSharedInstance() {
        return _sharedInstance;
    }

    List<Map<String, List<Object>>> items = new ArrayList<Map<String, List<Object>>>();

    private static String DB_PATH = null;
    private static String DB_NAME = "china001.sqlite";
    private SQLiteDatabase mDatabase;
    private Context mContext;

    public DBZHelper(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
        DB_PATH = context.getApplicationInfo().dataDir + "/";
        _sharedInstance = this;
    }

    /**
     * Leaves mContext, DB_PATH and the shared instance untouched.
     */
    public DBZHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns true when a readable copy exists or the copy succeeds, and false when the asset or
     * the target file cannot be opened. An I/O error during the copy is rethrown with a generic
     * message.
     */
    public boolean createDataBase() throws IOException {

        boolean bDataBaseExists = checkDataBase();

        if (bDataBaseExists) {
            return true;
        } else {
            this.getReadableDatabase();

            try {
                return copyDataBase();
            } catch (IOException e) {
                throw new IOException("Error occurs when copying database to system folder");
            }
        }
    }

    private boolean checkDataBase() {
        String checkPath = DB_PATH + DB_NAME;
        if (!FileUtility.isFileExist(checkPath))
            return false;

        SQLiteDatabase checkDB = null;
        try {
            // The flags are combined by addition, which equals OR here because they are distinct
            // bits. A failed open is swallowed and leaves checkDB null, so a damaged file counts
            // as missing and is copied over.
            checkDB = SQLiteDatabase.openDatabase(checkPath, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {

        }
        if (checkDB != null)
            checkDB.close();

        return checkDB != null;
    }

    /**
     * Copies the asset in 1024-byte chunks. If a stream cannot be opened it returns false after
     * closing what was opened, while read or write errors propagate.
     */
    private boolean copyDataBase() throws IOException {
        InputStream inputStream;
        try {
            inputStream = mContext.getAssets().open(DB_NAME);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        String outputFileName = DB_PATH + DB_NAME;
        OutputStream outputStream;
        try {
            outputStream = new FileOutputStream(outputFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            if (inputStream != null)
                inputStream.close();
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();

            if (inputStream != null)
                inputStream.close();
            return false;
        }

        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
        } finally {
            // Both streams are closed, also when the copy fails.
            outputStream.close();
            inputStream.close();
        }

        return true;
    }

    /**
     * Opens a new read-only handle on every call, even when one is already open, and stores it in
     * mDatabase. Returns null when the file has not been copied yet.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;

        if (!FileUtility.isFileExist(myPath))
            return null;

        mDatabase = SQLiteDatabase.openDatabase(myPath, null, (SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS));
        return mDatabase;
    }

    public boolean isDataBaseOpened() {
        return (mDatabase != null && mDatabase.isOpen());
    }

    public SQLiteDatabase getDataBase() {
        return mDatabase;
    }

    @Override
    public synchronized void close() {
        if (mDatabase != null)
            mDatabase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * For phonetic index i, puts "i" -> phonetics[i] in sectionHeaderTitles and adds one map
     * {"i" -> gridItems} to items. Does nothing when no database is open.
     */
    public void arrayOfAllPhonetic(List<Map<String, List<Object>>> items, Map<String, String> sectionHeaderTitles, String[] phonetics) {
        if (mDatabase == null)
            return;

        for (int i = 0; i < phonetics.length; i++) {
            String rowNum = "" + i;
            sectionHeaderTitles.put(rowNum, phonetics[i]);

            Map<String, List<Object>> rowmap = new HashMap<String, List<Object>>();
            List<Object> gridItems = new ArrayList<Object>();

            String wordPy = phonetics[i];
            Cursor cursor = null;

            String sql = "SELECT [p01], [p02], [p03], [p04], [p05] FROM china WHERE [Phonetics] = ?";
            // Stored phonetics are matched in lower case, so an input of "ABC" looks up "abc".
            String[] selectionArgs = new String[]{wordPy.toLowerCase()};

            try {
                cursor = mDatabase.rawQuery(sql, selectionArgs);
                while (cursor.moveToNext()) {
                    // Each matching row adds five items, one for each column from p01 to p05, so
                    // two rows give ten. A null column becomes a single space so that its slot is
                    // kept.
                    final int columnCount = 5;
                    for (int j = 0; j < columnCount; j++) {
                        String word;

                        word = cursor.getString(j);
                        if (word == null) {
                            word = " ";
                        }
                        GridItemModel gridItem = new GridItemModel(word, null);
                        gridItems.add(gridItem);
                    }
                }
            } catch (Exception e) {
                // A failed query still adds the section with the items collected so far, possibly
                // none.
                e.printStackTrace();

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            rowmap.put(rowNum, gridItems);
            items.add(rowmap);
        }
    }
}
