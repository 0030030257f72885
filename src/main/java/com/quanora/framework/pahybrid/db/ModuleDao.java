/*
 * Stores module records (id, name, version, download URL and type) in the module table through the
 * FinanceDB base. Bound values are encrypted on write with DbParamsConverter, and each column is
 * decrypted on read. Reads go through query and then readCursor, which turns the current cursor
 * row into a ModuleInfo. Writes go through execSQL, or through updateModule, which first asks
 * hasConfigKey whether the id exists and then inserts or updates. A successful execSQL call also
 * calls notifyDBChange.
 */
package com.quanora.framework.pahybrid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.entity.ModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ModuleDao extends FinanceDB {
	public static final String TABLE_NAME = "module";
	private static final String TAG = ModuleDao.class.getSimpleName();

	/**
	 * Column names in table order. FIELD_TYPES gives the SQL type for each entry at the same
	 * index, so both arrays must change together.
	 */
	public static final String[] FIELD_NAMES = new String[] {
			ModuleColumns.MID, ModuleColumns.NAME, ModuleColumns.VERSION,
			ModuleColumns.DOWNLOADURL, ModuleColumns.TYPE };

	public static final String[] FIELD_TYPES = new String[] { "TEXT", "TEXT",
			"TEXT", "TEXT", "TEXT" , };

	public ModuleDao(Context context, Handler mHandler) {
		super(context, TABLE_NAME, FIELD_NAMES, FIELD_TYPES, mHandler);
	}

	/**
	 * Reports whether any row has the given id. A null cursor from query counts as absent, and the
	 * cursor is closed before returning.
	 */
	private boolean hasConfigKey(String key) {
		Cursor cursor = null;
		boolean hasKey = false;
		cursor = query("select 1 from module where m_id =? ",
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
	 * Builds a ModuleInfo from the cursor's current row without moving the cursor. Every column is
	 * decrypted first, and a type text other than exactly Core or App sets the type to null,
	 * replacing the App default.
	 */
	private ModuleInfo readCursor(Cursor cursor) {
		ModuleInfo moduleInfo = new ModuleInfo();
		String mid = DbParamsConverter.deCryptParam(cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.MID)));
		String name = DbParamsConverter.deCryptParam(cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.NAME)));
		String version = DbParamsConverter.deCryptParam(cursor
				.getString(cursor.getColumnIndexOrThrow(ModuleColumns.VERSION)));
		String downloadUrl = DbParamsConverter.deCryptParam(cursor
				.getString(cursor
						.getColumnIndexOrThrow(ModuleColumns.DOWNLOADURL)));
		String type = DbParamsConverter.deCryptParam(cursor.getString(cursor
				.getColumnIndexOrThrow(ModuleColumns.TYPE)));
		moduleInfo.setMid(mid);
		moduleInfo.setName(name);
		moduleInfo.setVersion(version);
		moduleInfo.setDownloadUrl(downloadUrl);
		ModuleInfo.ModuleType moduleType = null;
		if (type != null) {
			try {
				moduleType = ModuleInfo.ModuleType.valueOf(type);
			} catch (IllegalArgumentException e) {
				// Not a type name: the type stays null.
			}
		}
		moduleInfo.setType(moduleType);
		return moduleInfo;
	}

	/**
	 * Removes every row by way of execSQL, so success also triggers notifyDBChange. It is
	 * synchronized together with updateModule on the same instance.
	 */
	public synchronized boolean deleteAll() {
		return execSQL("delete from module", null);
	}

	/**
	 * Runs a write statement and returns true only if it completes. Any exception is caught, gives
	 * false and sends no notification. With no arguments the SQL runs as given; otherwise each
	 * argument is encrypted in order, so {id} is bound as {enCryptParam(id)} and callers pass
	 * plain values.
	 */
	public boolean execSQL(String sql, String[] bindArgs) {
		boolean flag = false;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			if (bindArgs == null || bindArgs.length == 0) {
				db.execSQL(sql);
			} else {
				// bind arguments are stored encrypted
				Object[] objs = new Object[bindArgs.length];
				for (int i = 0; i < bindArgs.length; i++) {
					objs[i] = DbParamsConverter.enCryptParam(bindArgs[i]);
				}
				db.execSQL(sql, objs);
			}
			flag = true;
		} catch (Exception e) {
		}
		if (flag) {
			notifyDBChange();
		}
		return flag;
	}

	/**
	 * Returns the first row with the given id. It returns null when query gives no cursor or the
	 * result is empty, because moveToFirst on an empty cursor leaves isAfterLast true.
	 */
	public ModuleInfo getModule(String moduleId) {
		Cursor cursor = null;
		ModuleInfo module = null;
		cursor = query("select * from module where m_id =? ",
				new String[] { moduleId });
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				module = readCursor(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return module;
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
	 * Returns all rows as ModuleInfo objects. The result is null if query gives no cursor and an
	 * empty list if the table has no rows.
	 */
	public ArrayList<ModuleInfo> queryModule() {
		Cursor cursor = null;
		ArrayList<ModuleInfo> list = null;
		cursor = query("select * from module", null);
		if (cursor != null) {
			list = new ArrayList<ModuleInfo>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(readCursor(cursor));
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	
	/**
	 * Works like queryModule() but filters on m_type. The string concatenation binds a null type
	 * as the text "null", not as SQL NULL.
	 */
	public ArrayList<ModuleInfo> queryModule(String type) {
		Cursor cursor = null;
		ArrayList<ModuleInfo> list = null;
		cursor = query("select * from module where m_type =? ",
				new String[] { ""+type });
		if (cursor != null) {
			list = new ArrayList<ModuleInfo>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(readCursor(cursor));
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Inserts the module when its id is new and otherwise updates the row matched on m_id. It
	 * returns true only for a result above zero, and a null module is logged and rejected. Being
	 * synchronized, the existence check and the write do not interleave with another updateModule
	 * or deleteAll on this instance.
	 */
	public synchronized boolean updateModule(ModuleInfo module) {
		if (module == null) {
			PALog.w(TAG, "module is null");
			return false;
		}
		int result = -1;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(ModuleColumns.MID, module.getMid());
		map.put(ModuleColumns.NAME, module.getName());
		map.put(ModuleColumns.VERSION, module.getVersion());
		map.put(ModuleColumns.DOWNLOADURL, module.getDownloadUrl());
		map.put(ModuleColumns.TYPE, module.getType());
		if (!hasConfigKey(module.getMid())) {
			// The insert result is narrowed from long to int before the zero check.
			result = (int) insert(map);
		} else {
			result = update(map, new String[] { "m_id" });
		}
		if (result <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Column names used in FIELD_NAMES and in SQL. The queries above spell m_id and m_type
	 * literally, so renaming a constant here also needs those strings changed.
	 */
	public static final class ModuleColumns implements BaseColumns {
		public static final String MID = "m_id";
		public static final String NAME = "m_name";
		public static final String VERSION = "m_version";
		public static final String DOWNLOADURL = "m_downloadUrl";
		public static final String TYPE = "m_type";
	}
}
