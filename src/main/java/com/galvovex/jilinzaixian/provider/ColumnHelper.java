package com.galvovex.jilinzaixian.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvovex.jilinzaixian.bean.Column;

/**
 * 栏目版本表
 */
public class ColumnHelper extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	public ColumnHelper(Context context) {
		super(context, "columns.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE column_version (column_id INTEGER PRIMARY KEY, version INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	/**
	 * 栏目保存的版本，没有记录时为null
	 */
	public Column select(Column column) {
		Cursor cursor = db.query("column_version", new String[] { "version" }, "column_id = ?",
				new String[] { String.valueOf(column.getColumnID()) }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			column.setColumnVersion(cursor.getInt(0));
			return column;
		} finally {
			cursor.close();
		}
	}

	public void updateOrCreate(Column column, int version) {
		ContentValues values = new ContentValues();
		values.put("column_id", column.getColumnID());
		values.put("version", version);
		db.insertWithOnConflict("column_version", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
