/*
 * Keeps configuration as key/value text rows in the config table, through the FinanceDB base
 * class, which is given the table name, column names and column types when it is built.
 * updateConfig first checks whether the key exists, then chooses between insert and update.
 * getConfig reads the value of the first matching row and passes it through DbParamsConverter
 * decryption. updateConfig is synchronized, so for calls to it on the same instance the check and
 * the write happen together.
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

public class FinanceConfigDao extends FinanceDB {

    private static final String TAG = FinanceConfigDao.class.getSimpleName();

    public FinanceConfigDao(Context context,Handler handler) {
        // The parent receives the static schema arrays, whose entries FIELD_NAMES and FIELD_TYPES
        // pair up by index to give two TEXT columns.
        super(context,TABLE_NAME,FIELD_NAMES,FIELD_TYPES,handler);
    }

    /**
     * 存储键
     *
     */
    public static class ConfigKey {
        /**
         * 首次启动标识
         */
        public static final String FIRST_LAUNCH = "first_launch";
        
        /**
         * 客户端版本号
         */
        public static final String APP_VERSION = "app_version";
           
        /**
         * 多数据源路径配置
         */
        public static final String TESTPATH_SETTING = "testpath_setting";
        /*
         * 最近登录用户
         */
        public static final String LAST_MID="last_mid";
        
    }


    public static final class ConfigColumns implements BaseColumns {
        /**
         * key
         */
        public static final String CONFIG_KEY = "config_key";

        /**
         * 值
         */
        public static final String CONFIG_VALUE = "config_value";
    }

    public static final String TABLE_NAME = "config";

    public static final String[] FIELD_NAMES = new String[] { ConfigColumns.CONFIG_KEY,
        ConfigColumns.CONFIG_VALUE};

    /**
     * Must stay the same length and order as FIELD_NAMES, since the two arrays are read as pairs.
     */
    public static final String[] FIELD_TYPES = new String[] { "TEXT", "TEXT" };

    /**
     * 检测键是否存在
     */
	private boolean hasConfigKey(String configKey) {
		boolean has = false;
		Cursor c = null;
		String sql = "select 1 from config where " + ConfigColumns.CONFIG_KEY
				+ " =? ";
		// The key is passed as a bound argument and not joined into the SQL text. A null cursor
		// counts as the key being absent.
		c = query(sql, new String[] { configKey });
		if (c != null) {
			if (c.getCount() > 0) {
				has = true;
			}
			if (c != null) {
				c.close();
			}
		}
		return has;
	}


    public String getConfig(String configKey) {
    	String configValue=null;
    	Cursor c = null;
		String sql = "select "+ConfigColumns.CONFIG_VALUE+" from config where " + ConfigColumns.CONFIG_KEY
				+ " =? ";
		c = query(sql, new String[] { configKey });
		if (c != null) {
			// With no rows, moveToFirst leaves the cursor past the end, so the isAfterLast check
			// skips reading and null is returned. If a key appears more than once, only the first
			// row is read.
			c.moveToFirst();
			if (!c.isAfterLast()) {
				 configValue=DbParamsConverter.deCryptParam(c.getString(c.getColumnIndexOrThrow(ConfigColumns.CONFIG_VALUE)));
			}
			if (c != null) {
				c.close();
			}
		}   
        return configValue;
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
     * 更新配置项
     *
     * @param key
     *            键
     * @param value
     *            值
     * @return 是否成功
     */
    public synchronized boolean updateConfig(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            PALog.w(TAG, "updateConfig key is null");
            return false;
        }
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put(ConfigColumns.CONFIG_KEY, key);
        values.put(ConfigColumns.CONFIG_VALUE, value);
        int affected = -1;
        if (!hasConfigKey(key)) {
            affected = (int) insert(values);
        } else {
            affected = update(values, new String[] { ConfigColumns.CONFIG_KEY });
        }
        // The insert result is cast to int, and only a positive result from either branch counts
        // as success, so zero or a negative result gives false.
        return affected > 0;
    }
}
