/*
 * Stores a list of looked-up words in one SQLite table and reads it back. Subclasses give the file
 * path through myPath(), and openDataBase() opens that file into the shared mDatabase handle. The
 * add, delete, deleteAll, arrayOfAllItems and ifExist methods each open the file, run one
 * statement and close it again, so every call reopens the file. The table holds time, vocid, voc,
 * phonetic, radical and stroke columns, and the SectionListItem fields map to them one to one.
 */
package tw.com.renberio.dicchinese;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

import tw.com.ralvotra.utility.FileUtility;

@SuppressWarnings("CanBeFinal")
public class DBRecCommHelper extends SQLiteOpenHelper {

    /**
     * Handle shared by all record methods. Each of them closes it at its end, so
     * isDataBaseOpened() is normally false between calls.
     */
    protected SQLiteDatabase mDatabase;
    protected Context mContext;

    /**
     * Table and column names used to build every statement here; a subclass that creates the table
     * must use the same values.
     */
    protected String TABLE_NAME = "allitems";
    protected String FIELD_TIME = "time";
    protected String FIELD_VOCID = "vocid";
    protected String FIELD_VOC = "voc";
    protected String FIELD_PHONETIC = "phonetic";
    protected String FIELD_RADICAL = "radical";
    protected String FIELD_STROKE_NUM = "stroke";


    public DBRecCommHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    /**
     * Returns the handle if it is already open. Otherwise returns null when the file at myPath()
     * is missing, or opens it read-write without localized collators and keeps it in mDatabase.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        if (isDataBaseOpened())
            return mDatabase;

        String myPath = myPath();
        if (!FileUtility.isFileExist(myPath))
            return null;

        mDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return mDatabase;
    }

    public boolean isDataBaseOpened() {
        return (mDatabase != null && mDatabase.isOpen());
    }


    public SQLiteDatabase getDataBase() {
        return mDatabase;
    }

    /**
     * The base path is null; a subclass overrides this to point openDataBase() at a real file.
     */
    protected String myPath() {
        return null;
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
     * Returns false for a null item, else true. The item's time is set to now before the insert,
     * so the caller's object changes too. With CONFLICT_REPLACE a row with the same vocid is
     * replaced, so adding a word again moves it to the top of the newest-first list.
     */
    public boolean add(SectionListItem item) {
        if (item == null)
            return false;

        SQLiteDatabase database = this.openDataBase();

        ContentValues map = new ContentValues();
        item.time = (new Date()).getTime();
        map.put(FIELD_TIME, item.time);
        map.put(FIELD_VOCID, item.vocid);
        map.put(FIELD_VOC, item.voc);
        map.put(FIELD_PHONETIC, item.phonetic);
        map.put(FIELD_RADICAL, item.radical);
        map.put(FIELD_STROKE_NUM, item.strokeNum);
        database.insertWithOnConflict(TABLE_NAME, null, map, SQLiteDatabase.CONFLICT_REPLACE);

        database.close();
        return true;
    }

    /**
     * A null item counts as success. The DELETE runs through rawQuery and takes effect only when
     * the cursor is stepped, which moveToFirst does. Any exception gives false.
     */
    public boolean delete(SectionListItem item) {
        if (item == null)
            return true;

        SQLiteDatabase database = this.openDataBase();
        boolean ret = false;
        Cursor cursor = null;

        String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + FIELD_VOCID + " = ?";

        try {
            cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(item.vocid)});
            cursor.moveToFirst();
            ret = true;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        database.close();

        return ret;
    }

    /**
     * Removes every row, since the null where-clause matches all of them.
     */
    public void deleteAll() {
        SQLiteDatabase database = this.openDataBase();
        database.delete(TABLE_NAME, null, null);
        database.close();
    }

    // sortMode: 1 = by phonetic, 2 = by stroke count, otherwise newest first
    public void arrayOfAllItems(ArrayList<SectionListItem> items, int sortMode) {
        // The list is emptied first, so on a failure the caller gets an empty or partial list and
        // no stale entries.
        items.clear();

        SQLiteDatabase database = this.openDataBase();
        Cursor cursor = null;

        String orderBy;
        if (1 == sortMode) {
            orderBy = FIELD_PHONETIC;
        } else if (2 == sortMode) {
            orderBy = FIELD_STROKE_NUM;
        } else {
            orderBy = FIELD_TIME + " DESC";
        }
        // The column order here fixes the cursor indexes 0 to 5 read below. For example, sortMode
        // 2 gives ORDER BY stroke, and sortMode 0 gives ORDER BY time DESC.
        String sql = String.format("SELECT " + FIELD_TIME + "," + FIELD_VOCID + "," + FIELD_VOC + "," + FIELD_PHONETIC + "," + FIELD_RADICAL + "," + FIELD_STROKE_NUM + " FROM " + TABLE_NAME + " ORDER BY %s", orderBy);

        try {
            cursor = mDatabase.rawQuery(sql,null);

            while (cursor.moveToNext()) {
                SectionListItem item = new SectionListItem();

                item.time = cursor.getLong(0);
                item.vocid = cursor.getString(1);
                item.voc = cursor.getString(2);
                item.phonetic = cursor.getString(3);
                item.radical = cursor.getString(4);
                item.strokeNum = cursor.getInt(5);

                items.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        database.close();
    }

    public boolean ifExist(SectionListItem item) {
        SQLiteDatabase database = this.openDataBase();
        boolean ret = false;
        Cursor cursor = null;
        String sql = "SELECT " + FIELD_VOCID + " FROM " + TABLE_NAME + " WHERE " + FIELD_VOCID + " = ?";

        try {
            // The vocid is matched as add() stored it. A null item or vocid throws inside the try
            // and ends with false.
            cursor = mDatabase.rawQuery(sql, new String[]{item.vocid});
            // Any returned row means the vocid is stored; the loop only drains the cursor.
            while (cursor.moveToNext()) {
                ret = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        database.close();

        return ret;
    }
}
