/*
 * Keeps a key/value string cache in the webcache table through the FinanceDB base. getConfig reads
 * one value and decrypts it with DbParamsConverter. updateConfig writes by checking hasConfigKey
 * and then inserting or updating. removeConfig and removeConfigExcept delete by key, encrypting
 * the keys before binding.
 */
package com.quanora.framework.pahybrid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;

import java.util.HashMap;

public class WebCacheDao extends FinanceDB {
	public static final String TABLE_NAME = "webcache";
	private static final String TAG = WebCacheDao.class.getSimpleName();

	public static final String[] FIELD_NAMES = new String[] {
			WebCacheColumns.WEBCACHE_KEY, WebCacheColumns.WEBCACHE_VALUE };

	public static final String[] FIELD_TYPES = new String[] { "TEXT", "TEXT" };

	public WebCacheDao(Context context, Handler mHandler) {
		super(context, TABLE_NAME, FIELD_NAMES, FIELD_TYPES, mHandler);
	}

	/**
	 * True when a row with this key exists. A null cursor counts as absent, and the cursor is
	 * closed before returning.
	 */
	private boolean hasConfigKey(String key) {
		Cursor cursor = null;
		boolean hasKey = false;
		cursor = query("select 1 from webcache where webcache_key =? ",
				new String[] { key });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				hasKey = true;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return hasKey;
	}

	/**
	 * Returns the decrypted value of the first row for the key, or null when there is no cursor or
	 * no row.
	 */
	public String getConfig(String key) {
		Cursor cursor = null;
		String value = null;
		cursor = query("select webcache_value from webcache where webcache_key =? ",
				new String[] { key });
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				value = DbParamsConverter
						.deCryptParam(cursor.getString(cursor
								.getColumnIndexOrThrow(WebCacheColumns.WEBCACHE_VALUE)));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Deletes rows whose stored key equals the encrypted key. It returns false only if an
	 * exception is raised, so deleting a missing key still returns true.
	 */
	public boolean removeConfig(String key) {
		boolean result = false;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from webcache where webcache_key = ?",
					new String[] { DbParamsConverter.enCryptParam(key) });
			result = true;
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Deletes every row whose key differs from the given keys, which are encrypted before binding.
	 * A null or empty array deletes the whole table. For one key {k} the statement is "delete from
	 * webcache where webcache_key <> ?" bound to the encrypted k. Any exception gives false.
	 */
	public boolean removeConfigExcept(String[] excepts) {
		boolean result = false;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String selection = null;
			selection = "delete from webcache";
			if (excepts != null && excepts.length != 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("delete from webcache where webcache_key");
				for (int i = 0; i < excepts.length; i++) {
					if (i < excepts.length - 1) {
						sb.append(" <> ? and ");
					} else {
						sb.append(" <> ?");
					}
				}
				selection = sb.toString();
			}
			if (!TextUtils.isEmpty(selection)) {
				db.execSQL(selection, DbParamsConverter.enCryptParam(excepts));
			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Upserts one entry keyed on webcache_key. A null or empty key is logged and rejected, an
	 * unknown key is inserted and a known one is updated. Only a result above zero counts as
	 * success.
	 */
	public synchronized boolean updateConfig(String key, String value) {
		if (TextUtils.isEmpty(key)) {
			PALog.w(TAG, "updateConfig key is null");
			return false;
		}
		int result = -1;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(WebCacheColumns.WEBCACHE_KEY, key);
		map.put(WebCacheColumns.WEBCACHE_VALUE, value);
		if (!hasConfigKey(key)) {
			result = (int) insert(map);
		} else {
			result = update(map, new String[] { WebCacheColumns.WEBCACHE_KEY });
		}
		if (result <= 0) {
			return false;
		} else {
			return true;
		}
	}

	public static final class WebCacheColumns implements BaseColumns {
		public static final String WEBCACHE_KEY = "webcache_key";
		public static final String WEBCACHE_VALUE = "webcache_value";
	}
}
