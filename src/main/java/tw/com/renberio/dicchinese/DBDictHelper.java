/*
 * Gives read-only access to a bundled SQLite dictionary. createDataBase copies the asset into the
 * app data directory when no openable copy exists, and openDataBase then opens that file read-only
 * into mDatabase, which every query reads. The query methods look words up by prefix or wildcard,
 * radical, stroke count or leading phonetic symbol, or fill in one entry's details. Most return
 * null or do nothing while mDatabase is null. The constructor sets the directory path and
 * registers the shared instance, so it must run before any other call.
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

import tw.com.ralvotra.utility.FileUtility;

public class DBDictHelper extends SQLiteOpenHelper {
	private static String DB_NAME = "chinese_dict1.sqlite";
	/**
	 * Static and reassigned by every constructor call, so all instances share the last application
	 * data directory.
	 */
	private static String DB_PATH;
	private SQLiteDatabase mDatabase;
	private final Context mContext;
	/**
	 * Holds the most recently constructed helper; getSharedInstance returns null until the
	 * constructor has run once.
	 */
	private static DBDictHelper _sharedInstance;
	
	static public DBDictHelper getSharedInstance() {
		return _sharedInstance;
	}
	
	public DBDictHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.mContext = context;
		
		DB_PATH = mContext.getApplicationInfo().dataDir + "/";
		_sharedInstance = this;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Returns true if a copy that opens read-only is already present, or once the asset copy
	 * succeeds. Returns false when the asset or the destination cannot be opened, and throws when
	 * reading or writing fails partway.
	 */
	public boolean createDataBase() throws IOException { 
		boolean dbExist = checkDataBase(); 
		
		if (dbExist) {
			// Do nothing < DB already exists 
		} else { 
			// Create empty database
			this.getReadableDatabase();
			
			try {
				// Copy DB
				dbExist = copyDataBase();
			} catch (IOException e) {
				// The replacement exception does not carry the original as its cause.
				throw new IOException("Error occurs when copying database to system folder");
			}
		}
		
		return dbExist; 
    }
	
	/**
	 * A file counts as present only if it both exists and opens read-only; a file that exists but
	 * throws SQLiteException is treated as missing, so createDataBase copies over it.
	 */
	private boolean checkDataBase() { 
		String path = DB_PATH + DB_NAME;
		boolean exist = FileUtility.isFileExist(path); 
		
		if (!exist) 
			return false;
		
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
		} catch (SQLiteException e) {
			// DB is not opened
		}
		
		// The handle is opened only as a test and is closed straight away; the result depends only
		// on whether the open succeeded.
		if (null != db)
			db.close(); 
		
		return db != null; 
    }
	
	/**
	 * Open failures on either stream return false without throwing, and the source is closed if
	 * the destination fails to open. Read or write errors propagate as IOException after the
	 * finally block closes both streams.
	 */
	private boolean copyDataBase() throws IOException { 
        // Open local dictionary database as the input stream 
        InputStream srcInputS = null;
        
        try {
        	srcInputS = mContext.getAssets().open(DB_NAME);
        } catch (IOException e1) {
        	e1.printStackTrace();
        	return false;
        }
        
        // Path to the just created empty db
        String dstPath = DB_PATH + DB_NAME;
        OutputStream dstOutputS = null;
        
        try {
        	// Open the empty db as the output stream 
        	dstOutputS = new FileOutputStream(dstPath);
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        	
        	if (null != srcInputS)
        		srcInputS.close();
        	
        	return false;
        } catch (SecurityException e) {
        	e.printStackTrace();
        	
        	if (null != srcInputS)
        		srcInputS.close();
        	
        	return false;
        }
        
        // Transfer from input to output stream
        byte[] buffer = new byte[1024];
        int length;
        
        try {
        	// read returns -1 at end of stream, so the loop stops on anything not positive.
        	while ((length = srcInputS.read(buffer)) > 0) {
        		dstOutputS.write(buffer, 0, length); 
        	}
        	dstOutputS.flush();
        } finally {
        	// Close the streams, also when the copy fails
        	dstOutputS.close(); 
        	srcInputS.close();
        }
        
        return true;
    }
	
	/**
	 * A missing file returns null and leaves mDatabase unchanged, so any handle opened earlier
	 * stays in place; a file that is present but invalid throws SQLException instead.
	 */
	public SQLiteDatabase openDataBase() throws SQLException {
		String myPath = DB_PATH + DB_NAME;
		
		if (!FileUtility.isFileExist(myPath))
			return null;
		
        mDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
        return mDatabase;
	}
	
	public boolean isDataBaseOpened() {
		return mDatabase != null && mDatabase.isOpen();
	}
	
	public SQLiteDatabase getDataBase() {
        return mDatabase;
	}
	
	@Override
	public synchronized void close() {
		if (null != mDatabase) { 
			mDatabase.close();
		}
		
		super.close();
	}

	/**
	 * Only the first wildcard kind found, checked in the order ?, ？, *, ＊, is turned into SQL LIKE
	 * syntax. For example "a?b*" becomes "a_b*" with the star left literal. A lone wildcard such
	 * as "?" becomes "_" of length 1 and clears the list instead of matching everything. Plain
	 * input such as "天" becomes the prefix pattern "天%". When mDatabase is null the list is left
	 * untouched.
	 */
	public void arrayOfLikeVocFuzzy(String voc, ArrayList<SectionListItem> _arParseRead) {
		if (null == mDatabase)
			return;
		
		boolean bFuzzy = false;
		if (voc.contains("?")) {
			voc = voc.replace("?", "_");
			bFuzzy = true;
		} else if (voc.contains("？")) {
			voc = voc.replace("？", "_");
			bFuzzy = true;
		} else if (voc.contains("*")) {
			voc = voc.replace("*", "%");
			bFuzzy = true;
		} else if (voc.contains("＊")) {
			voc = voc.replace("＊", "%");
			bFuzzy = true;
		}
		
		if (bFuzzy) {
			if (1 == voc.length()) {
				_arParseRead.clear();
				return;
			}
		} else {
			voc += "%";
		}
		
		arrayOfLikeVoc(voc, _arParseRead);
	}
	
	/**
	 * The list is cleared before rows are appended. If mDatabase is null, the resulting
	 * NullPointerException is caught and the list stays empty.
	 */
	public void arrayOfLikeVoc(String voc, ArrayList<SectionListItem> _arParseRead) {
		_arParseRead.clear();
		String[] selectionArgs = { voc.toLowerCase() };
		String querySQL = "SELECT [字詞名], [字詞號], [注音一式] FROM Dict WHERE [字詞名] LIKE ?";
		Cursor cursor = null;
		
		try {
			cursor = mDatabase.rawQuery(querySQL, selectionArgs);
			while (cursor.moveToNext()) { 
				SectionListItem liViewItem = new SectionListItem();
				liViewItem.voc = cursor.getString(0);
				liViewItem.vocid = cursor.getString(1);
				liViewItem.phonetic = replacePhonetic(cursor.getString(2));
				
				_arParseRead.add(liViewItem);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally { 
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public ArrayList<SectionListItem> arrayOfAllRadicals() {
		if (null == mDatabase) {
			return null;
		}
		
		ArrayList<SectionListItem> _arParseRadical = new ArrayList<SectionListItem>();
		// The rows kept are those where the entry name equals its own radical, that is, the
		// radical character itself. DISTINCT spans all three columns, so one radical with several
		// ids yields several items.
		String querySQL = "SELECT DISTINCT [部首字], [字詞號], [總筆畫數] FROM Dict WHERE [字詞屬性] = 1 AND [部首字] IS NOT NULL AND [字詞名] = [部首字]";
		Cursor cursor = null;
		
		try {
			cursor = mDatabase.rawQuery(querySQL, null);

			while (cursor.moveToNext()) { 
				SectionListItem liViewItem = new SectionListItem();
				liViewItem.radical = cursor.getString(0);
				liViewItem.vocid = cursor.getString(1);
				liViewItem.strokeNum = cursor.getInt(2);
				_arParseRadical.add(liViewItem); 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return _arParseRadical;
	}

	public ArrayList<SectionListItem> arrayOfRadical(String radical) {
		if (null == mDatabase) {
			return null;
		}
		
		String[] selectionArgs = { radical.toLowerCase() };
		ArrayList<SectionListItem> _arParseRead = new ArrayList<SectionListItem>();
		String querySQL = "SELECT [字詞名], [字詞號], [注音一式], [總筆畫數] FROM Dict WHERE [字詞屬性] = 1 AND [部首字] = ? ORDER BY [總筆畫數], [字詞號]";
		Cursor cursor = null;
		
		try {
			cursor = mDatabase.rawQuery(querySQL, selectionArgs);
			String strVal;

			while (cursor.moveToNext()) { 
				SectionListItem liViewItem = new SectionListItem();
				liViewItem.voc = cursor.getString(0);
				strVal = cursor.getString(1); // Some null exists in 字詞號
				
				// Rows with a null id are still added, carrying only voc.
				if (strVal != null) {
					liViewItem.vocid = strVal;
					liViewItem.phonetic = replacePhonetic(cursor.getString(2));
					liViewItem.strokeNum = cursor.getInt(3);
					liViewItem.radical = radical;
				}
				
				_arParseRead.add(liViewItem);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return _arParseRead;
	}
	
	public ArrayList<String> arrayOfAllStrokes() {
		if (null == mDatabase) {
			return null;
		}
		
		ArrayList<String> _arParseStrokeNum = new ArrayList<String>();
		String querySQL = "SELECT DISTINCT [總筆畫數] FROM Dict WHERE [字詞屬性] = 1 AND [總筆畫數] IS NOT NULL ORDER BY [總筆畫數]";
		Cursor cursor = null;
		
		try {
			cursor = mDatabase.rawQuery(querySQL, null);

			while (cursor.moveToNext()) { 
				// Stroke counts come back as strings, ordered numerically by the SQL.
				_arParseStrokeNum.add(cursor.getString(0)); 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return _arParseStrokeNum;
	}
	
	public ArrayList<SectionListItem> arrayOfStrokeNum(int strokenum) {
		if (null == mDatabase) {
			return null;
		}
		
		// The stroke count is bound as text, for example 5 becomes "5".
		String[] selectionArgs = { ("" + strokenum).toLowerCase() };
		ArrayList<SectionListItem> _arParseRead = new ArrayList<SectionListItem>();
		String querySQL = "SELECT [字詞名], [字詞號], [部首字], [注音一式] FROM Dict WHERE [字詞屬性] = 1 AND [總筆畫數] = ?";
		Cursor cursor = null;
		
		try {
			cursor = mDatabase.rawQuery(querySQL, selectionArgs); 

			while (cursor.moveToNext()) { 
				SectionListItem liViewItem = new SectionListItem();
				liViewItem.voc = cursor.getString(0);
				
				// Unlike arrayOfRadical, rows with a null id are dropped here.
				if (cursor.getString(1) != null) {
					liViewItem.vocid = cursor.getString(1);
					liViewItem.radical = cursor.getString(2);
					liViewItem.phonetic = replacePhonetic(cursor.getString(3));
					liViewItem.strokeNum = strokenum;
					
					_arParseRead.add(liViewItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally { 
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return _arParseRead;
	}
	
	public ArrayList<SectionListItem> arrayOfPhonetic(String phonetic) {
		if (null == mDatabase) {
			return null;
		}
		
		// The input is converted to the stored form before matching, and replacePhonetic reverses
		// it on output.
		String phoneticDiv = phonetic.replace("ㄧ", "｜"); // 'ㄧ' is stored as '｜'
		String[] selectionArgs = { phoneticDiv.toLowerCase() };
		ArrayList<SectionListItem> _arParsePhonetic = new ArrayList<SectionListItem>();
		String querySQL = "SELECT [字詞名], [字詞號], [部首字], [總筆畫數], [注音一式] FROM Dict WHERE [字詞屬性] = 1 AND [開頭注音] = ? ORDER BY [總筆畫數], [字詞號]";
		Cursor cursor = null;
		
		try {
			cursor = mDatabase.rawQuery(querySQL, selectionArgs);
			String str;
			
			while (cursor.moveToNext()) { 
				SectionListItem liViewItem = new SectionListItem();
				liViewItem.voc = cursor.getString(0);
				
				if (cursor.getString(1) != null) {
					liViewItem.vocid = cursor.getString(1);
					
					str = cursor.getString(2);
					if (str != null)
						liViewItem.radical = cursor.getString(2);
					
					liViewItem.strokeNum = cursor.getInt(3);
					liViewItem.phonetic = replacePhonetic(cursor.getString(4));
				}
				
				_arParsePhonetic.add(liViewItem);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return _arParsePhonetic;
	}
	
	/**
	 * Fills the given item in place from the first row whose id equals its vocid. Columns that are
	 * null leave the existing fields unchanged. With bDetail set, the radical, phonetic and stroke
	 * count are also read. A null vocid throws before the try block.
	 */
	public void oneRecord(SectionListItem liViewItem, boolean bDetail) {
		if (null == mDatabase || null == liViewItem) {
			return;
		}
		
		String[] selectionArgs = { liViewItem.vocid.toLowerCase() };
		String querySQL;
		Cursor cursor = null;
				
		if (bDetail) {
			querySQL = "SELECT [漢語拼音], [釋義], [相似詞], [相反詞]" +
					",[部首字], [注音一式], [總筆畫數]" +
			" FROM Dict WHERE [字詞號] = ?";
		} else {
			querySQL = "SELECT [漢語拼音], [釋義], [相似詞], [相反詞]" +
			" FROM Dict WHERE [字詞號] = ?";
		}
		
		try {
			cursor = mDatabase.rawQuery(querySQL, selectionArgs); // executes SQL and selects matching result

			if (cursor.moveToFirst()) { 
				if (cursor.getString(0) != null)
					liViewItem.phonetic1 = cursor.getString(0);
				
				if (cursor.getString(1) != null)
					liViewItem.explain = cursor.getString(1);
				
				if (cursor.getString(2) != null)
					liViewItem.similar = cursor.getString(2);
				
				if (cursor.getString(3) != null)
					liViewItem.opposite = cursor.getString(3);
				
				if (bDetail) {
					if (cursor.getString(4) != null)
						liViewItem.radical = cursor.getString(4);
					
					// Unlike the other fields, phonetic and strokeNum are overwritten even when
					// the column is null.
					liViewItem.phonetic = replacePhonetic(cursor.getString(5));
					liViewItem.strokeNum = cursor.getInt(6);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally { 
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Builds a new item from the first row whose name equals voc. Returns null when no row
	 * matches, its id is null, or the query throws.
	 */
	public SectionListItem oneRecord(String voc) {
		if (null == mDatabase || null == voc) {
			return null;
		}
		
		String[] selectionArgs = { voc.toLowerCase() };
		String querySQL = "SELECT [字詞號], [漢語拼音], [釋義], [相似詞], [相反詞], [部首字], [注音一式], [總筆畫數] FROM Dict WHERE [字詞名] = ?";
		Cursor cursor = null;
		SectionListItem liViewItem = null;
		
		try {
			cursor = mDatabase.rawQuery(querySQL, selectionArgs);

			if (cursor.moveToFirst()) { 
				if (cursor.getString(0) != null) {
					liViewItem = new SectionListItem();
					liViewItem.vocid = cursor.getString(0);
					if (cursor.getString(1) != null)
						liViewItem.phonetic1 = cursor.getString(1);
					
					if (cursor.getString(2) != null)
						liViewItem.explain = cursor.getString(2);
					
					if (cursor.getString(3) != null)
						liViewItem.similar = cursor.getString(3);
					
					if (cursor.getString(4) != null)
						liViewItem.opposite = cursor.getString(4);
					
					if (cursor.getString(5) != null)
						liViewItem.radical = cursor.getString(5);
					
					liViewItem.phonetic = replacePhonetic(cursor.getString(6));
					liViewItem.strokeNum = cursor.getInt(7);
					liViewItem.voc = voc;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally { 
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return liViewItem;
	}

	public String replacePhonetic(String str) {
		if (str != null)
			return str.replace("｜", "ㄧ"); // 'ㄧ' is stored as '｜' in the database
		else
			return str;
	}

	/**
	 * Removes each parenthesised segment in both half-width and full-width forms, matching
	 * non-greedily. For example "ab(c)d（e）" becomes "abd".
	 */
	static public String removePhoneticRedundancy(String str) {
		if (str != null) {
			str = str.replaceAll("\\(.*?\\)", ""); // half-width parentheses
			return str.replaceAll("\\（.*?\\）", ""); // full-width parentheses
		} else {
			return str;
		}
	}
}
