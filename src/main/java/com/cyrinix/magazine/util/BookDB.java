/*
 * Stores bookmarks in one SQLite table, one row each, with an auto-incremented id, a title, a page
 * index and content. SQLiteOpenHelper runs onCreate on the first open; the schema version is 1 and
 * onUpgrade does nothing.
 */
package com.cyrinix.magazine.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//书签数据库
public class BookDB extends SQLiteOpenHelper {
	private static final String DB_NAME = "bookmark.db";
	private static final String TABLE = "bookmark";

	public BookDB(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, pageindex INTEGER, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean insertConfig(String title, String content, int index) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("pageindex", index);
		values.put("content", content);
		// insert returns -1 on failure, so true means a row was added; several rows for the same
		// page are allowed.
		return getWritableDatabase().insert(TABLE, null, values) != -1;
	}

	/**
	 * Deletes the bookmarks of the page with this index.
	 */
	public boolean deleteConfig(int index) {
		// Removes every row with this page index; true when at least one row was deleted.
		return getWritableDatabase().delete(TABLE, "pageindex = ?",
				new String[] { Integer.toString(index) }) > 0;
	}

	/**
	 * Column 1 is the title, column 2 the page index, in the order they were added.
	 */
	public Cursor loadConfigs() {
		return getReadableDatabase().rawQuery(
				"SELECT _id, title, pageindex, content FROM " + TABLE + " ORDER BY _id", null);
	}

	public int configCount() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
		try {
			// COUNT(*) always yields exactly one row, so moveToFirst needs no check.
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
}
