package com.quanora.framework.pahybrid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import com.quanora.framework.basiclibrary.log.PALog;

import java.util.HashMap;
import java.util.Map;

/**
 * SQLite base of the DAOs: one database file per table, every stored value encrypted with
 * DbParamsConverter, and plain lookup arguments encrypted before binding.
 */
public class FinanceDB extends SQLiteOpenHelper {
	private static final String TAG = FinanceDB.class.getSimpleName();
	private static final int DB_VERSION = 1;

	private final String tableName;
	private final String[] fieldNames;
	private final String[] fieldTypes;
	private final Handler handler;

	public FinanceDB(Context context, String tableName, String[] fieldNames, String[] fieldTypes, Handler handler) {
		super(context, "finance_" + tableName + ".db", null, DB_VERSION);
		this.tableName = tableName;
		this.fieldNames = fieldNames;
		this.fieldTypes = fieldTypes;
		this.handler = handler;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName)
				.append(" (_id integer primary key autoincrement");
		for (int i = 0; i < fieldNames.length; i++) {
			sql.append(", ").append(fieldNames[i]).append(' ').append(fieldTypes[i]);
		}
		db.execSQL(sql.append(')').toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + tableName);
		onCreate(db);
	}

	/**
	 * Runs sql with the arguments encrypted; null when the query fails.
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		try {
			return getReadableDatabase().rawQuery(sql, DbParamsConverter.enCryptParam(selectionArgs));
		} catch (Exception e) {
			PALog.e(TAG, "query failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Inserts one row of encrypted values; the new row id, or -1 on failure.
	 */
	public long insert(HashMap<String, Object> values) {
		long id = -1;
		try {
			id = getWritableDatabase().insert(tableName, null, toContentValues(values));
		} catch (Exception e) {
			PALog.e(TAG, "insert failed: " + e.getMessage());
		}
		if (id != -1) {
			notifyDBChange();
		}
		return id;
	}

	/**
	 * Updates the rows whose whereColumns equal the values given for them; the rows changed.
	 */
	public int update(HashMap<String, Object> values, String[] whereColumns) {
		int rows = 0;
		StringBuilder where = new StringBuilder();
		String[] whereArgs = new String[whereColumns.length];
		for (int i = 0; i < whereColumns.length; i++) {
			where.append(i == 0 ? "" : " and ").append(whereColumns[i]).append(" = ?");
			whereArgs[i] = DbParamsConverter.enCryptParam(values.get(whereColumns[i]));
		}
		try {
			rows = getWritableDatabase().update(tableName, toContentValues(values), where.toString(), whereArgs);
		} catch (Exception e) {
			PALog.e(TAG, "update failed: " + e.getMessage());
		}
		if (rows > 0) {
			notifyDBChange();
		}
		return rows;
	}

	/**
	 * Deletes every row of this table.
	 */
	public boolean clear() {
		try {
			getWritableDatabase().delete(tableName, null, null);
		} catch (Exception e) {
			PALog.e(TAG, "clear failed: " + e.getMessage());
			return false;
		}
		notifyDBChange();
		return true;
	}

	/**
	 * Tells the handler, if any, that this table changed (message obj = table name).
	 */
	public void notifyDBChange() {
		if (handler != null) {
			Message.obtain(handler, 0, tableName).sendToTarget();
		}
	}

	private static ContentValues toContentValues(Map<String, Object> values) {
		ContentValues cv = new ContentValues();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			cv.put(entry.getKey(), DbParamsConverter.enCryptParam(entry.getValue()));
		}
		return cv;
	}
}
