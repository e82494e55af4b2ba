/*
 * Stores bookmarks in bookmark.sqlite in the app data directory. Storage is left to
 * DBRecCommHelper, which reaches the file through myPath and supplies the table and field names.
 * The constructor sets the path, registers the shared instance and creates the table when the file
 * is missing. add saves a copy with parenthesised phonetic segments removed.
 */
package tw.com.renberio.dicchinese;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import tw.com.ralvotra.utility.FileUtility;

public class DBRecBookmarkHelper extends DBRecCommHelper {
	private static String DB_NAME = "bookmark.sqlite";
	private static String DB_PATH;
	
	@Override
	protected String myPath() {
		return DB_PATH + DB_NAME;
	}
	
	private static int DATABASE_VERSION = 1;
	
	private static DBRecBookmarkHelper _sharedInstance;
	
	static public DBRecBookmarkHelper getSharedInstance() {
		return _sharedInstance;
	}

	public DBRecBookmarkHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.mContext = context;
		
		DB_PATH = mContext.getApplicationInfo().dataDir + "/";
		_sharedInstance = this;
		
		String path = DB_PATH + DB_NAME;
		// The table is created only when the file is absent. The time column is the primary key
		// and vocid is unique, so two rows cannot share either value.
		if (!FileUtility.isFileExist(path)) {
			SQLiteDatabase db = context.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
			if (db != null) {
				String sql = "create table if not exists " + TABLE_NAME 
						+ "(" + FIELD_TIME + " long primary key COLLATE NOCASE, " + FIELD_VOCID + " text unique, " + FIELD_VOC + " text, " + FIELD_PHONETIC + " text, " + FIELD_RADICAL + " text, " + FIELD_STROKE_NUM + " int)"; 
				db.execSQL(sql);
				db.close();
			}
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * Saving a copy keeps the caller's phonetic text unchanged. A null record returns false
	 * without reaching the base class.
	 */
	@Override
	public boolean add(SectionListItem record) {
		if (record == null)
			return false;
		
		SectionListItem rec = new SectionListItem();

		rec.vocid = record.vocid;
		rec.voc = record.voc;
		rec.strokeNum = record.strokeNum;
		rec.radical = record.radical;
		rec.time = record.time;
		rec.phonetic = DBDictHelper.removePhoneticRedundancy(record.phonetic);
		
		return super.add(rec);
	}
}
