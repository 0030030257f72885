/*
 * Creates and upgrades the app's SQLite file and hands out one shared helper. getInstance builds
 * the helper on its first call and destoryDBHelper closes and drops it, both under lockedObject,
 * which the address manager also locks on. onCreate makes the records, county and friend tables;
 * onUpgrade steps from the old version to the new one, one version at a time.
 */
package com.quanora.dolphins.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.framework.basiclibrary.log.PALog;

/**
 * 数据库升级管理类
 */
public class DolphinsSQLiteOpenHelper extends SQLiteOpenHelper {
	public static String search_name = "dolphins_sql.db";
	private final String TAG = getClass().getSimpleName();
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files, so each new
	 * step needs a case in onUpgrade.
	 */
	private static Integer search_version = 2;
	private static DolphinsSQLiteOpenHelper dbHelper = null;
	public static final Object lockedObject = new Object();

	public DolphinsSQLiteOpenHelper(Context context) {
		super(context, search_name, null, search_version);
	}

	/**
	 * Closes only the cursor, skipping one that is null or already closed; db is left open.
	 */
	public static void closeAll(SQLiteDatabase db, Cursor cursor) {

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	public static void destoryDBHelper() {
		synchronized (lockedObject) {
			if (dbHelper != null) {
				dbHelper.close();
				dbHelper = null;
			}
		}
	}

	/**
	 * The first Context passed in is kept inside the helper; later calls get the same helper
	 * whatever Context they pass.
	 */
	public static DolphinsSQLiteOpenHelper getInstance(Context context) {
		synchronized (lockedObject) {
			if (dbHelper == null) {
				dbHelper = new DolphinsSQLiteOpenHelper(context);
			}
			return dbHelper;
		}

	}

	private void version1ToVersion2(SQLiteDatabase db) {
		synchronized (lockedObject) {
			try {
				db.beginTransaction();
				String sql = "ALTER TABLE records ADD type TEXT";

				db.execSQL(sql);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		final SQLiteDatabase db = super.getReadableDatabase();

		return db;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		db = super.getWritableDatabase();
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh schema already has the type column, so a new install at version 2 gets onCreate
		// and never runs version1ToVersion2.
		db.execSQL("create table records(id integer primary key autoincrement,name text,type text)");
		//地址信息表
		StringBuilder sb = new StringBuilder("");
		sb.append(" CREATE TABLE IF NOT EXISTS ").append(AddressDbMannager.TABLENAME).append("(")
			.append("id          TEXT NOT NULL,")
			.append("pre          TEXT NOT NULL,")
			.append("name          TEXT NOT NULL,")
			.append("flag          TEXT NOT NULL")
			.append(")");
		db.execSQL(sb.toString());
		//好友表
		sb.setLength(0);
		sb.append(" CREATE TABLE IF NOT EXISTS ").append("friend").append("(")
				.append("my_user_id          TEXT NOT NULL,")
				.append("user_id          TEXT NOT NULL,")
				.append("nickname          TEXT NOT NULL,")
				.append("image          TEXT NOT NULL")
				.append(")");

		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DolphinsLogger.logWarnTagged(TAG, "oldVersion==" + oldVersion + "======newVersion==" + newVersion);
		// Runs one step per version crossed: going from 1 to 2, i takes only the value 1 and adds
		// the type column; any other i does nothing.
		for (int i = oldVersion; i < newVersion; i++) {
			PALog.e(TAG, "数据库升级 增加表字段I==" + i);
			switch (i) {
			case 1:
				PALog.e(TAG, "数据库升级 增加表字段，type");
				version1ToVersion2(db);
				break;

			default:
				break;
			}
		}
	}

}
