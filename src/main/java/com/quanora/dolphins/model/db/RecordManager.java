/*
 * Keeps a short history of search entries (name and type) in the SQLite table records, ordered by
 * its id column. An insert first trims the oldest row once ten or more exist. queryData returns
 * substring matches newest first, and hasData tests for an exact name. Every method serializes on
 * DolphinsSQLiteOpenHelper.lockedObject, the monitor FriendManager also uses, and hands the
 * database and cursor to closeAll in finally; exceptions are printed and swallowed.
 */
package com.quanora.dolphins.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanora.dolphins.model.bean.SearchInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordManager {
    private Context mContext;

    public RecordManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 插入数据
     *
     * @param name
     * @param type
     */
    public void insertData(String name, String type) {

        synchronized (DolphinsSQLiteOpenHelper.lockedObject) {

            SQLiteDatabase mSqLiteDatabase = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();


            Cursor mCursor = null;
            try {
                // count(*) always yields exactly one row, so moveToFirst needs no check.
                mCursor = mSqLiteDatabase.rawQuery("select count(*) from records",null);
                mCursor.moveToFirst();
                // With ten rows (ids 1 to 10) the count is 10 > 9, so id 1 is dropped and the
                // insert brings the table back to ten. Only one row is removed per call, so a
                // table already above ten never shrinks here.
                if(mCursor.getLong(0)>9){
                    mSqLiteDatabase.execSQL("delete from records where id=(select min(id) from records)");
                }
                // There is no duplicate check, so the same name can be stored more than once;
                // deleteData(name) removes all copies.
                mSqLiteDatabase.execSQL("insert into records(name,type) values(?,?)", new Object[]{name, type});

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DolphinsSQLiteOpenHelper.closeAll(mSqLiteDatabase, mCursor);
            }

        }
    }

    /**
     * 清除全部
     */
    public void deleteData() {

        synchronized (DolphinsSQLiteOpenHelper.lockedObject) {

            SQLiteDatabase mSqLiteDatabase = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();

            try {
                mSqLiteDatabase.execSQL("delete from records" );

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DolphinsSQLiteOpenHelper.closeAll(mSqLiteDatabase, null);
            }
        }
    }

    /**
     * 删除一条
     *
     * @param name
     */
    public void deleteData(String name) {
        synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
            SQLiteDatabase mSqLiteDatabase = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
            try {
                mSqLiteDatabase.execSQL("delete from records where name =?", new Object[]{name});

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DolphinsSQLiteOpenHelper.closeAll(mSqLiteDatabase, null);
            }
        }
    }

    /**
     * 查询所有
     *
     * @param name
     * @return
     */
    public List<SearchInfo> queryData(String name) {
        synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
            Cursor cursor = null;
            List<SearchInfo> dataList = new ArrayList<>();
            SQLiteDatabase mSqLiteDatabase = DolphinsSQLiteOpenHelper.getInstance(mContext).getReadableDatabase();
            try {
                // Matches substrings, newest first. An empty name becomes %% and matches every
                // non-null name, and % or _ inside the name act as wildcards. A null name is
                // concatenated as the text null.
                cursor = mSqLiteDatabase.rawQuery("select * from records where name like ? order by id desc ", new String[]{"%" + name + "%"});
                while (cursor != null && cursor.moveToNext()) {
                    SearchInfo history = new SearchInfo();
                    history.setText(cursor.getString(cursor.getColumnIndex("name")));
                    history.setType(cursor.getString(cursor.getColumnIndex("type")));
                    dataList.add(history);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DolphinsSQLiteOpenHelper.closeAll(mSqLiteDatabase, cursor);
            }
            return dataList;
        }
    }
    /**
     * 是否查询
     *
     * @param name
     * @return
     */
    public boolean hasData(String name) {
        synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
            Cursor cursor = null;
            SQLiteDatabase mSqLiteDatabase = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
            try {
                // Tests exact equality on name, unlike the substring match in queryData; true if
                // at least one row matches.
                cursor = mSqLiteDatabase.rawQuery("select id as _id,name from records where name =?", new String[]{name});
                return cursor.moveToNext();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DolphinsSQLiteOpenHelper.closeAll(mSqLiteDatabase, cursor);
            }
        }
        // Reached only when the query throws.
        return false;
    }
}
