/*
 * Stores and reads friend rows in the local SQLite table friend, each row holding an owner id
 * (my_user_id), a friend id (user_id), a nickname and an image. Every method takes the shared
 * DolphinsSQLiteOpenHelper.lockedObject monitor, gets the helper singleton for the stored Context
 * and runs one statement. It then passes the database and any cursor to closeAll in a finally
 * block before leaving the lock. Errors are printed and swallowed, so writes fail silently and
 * reads fall back to an empty list, null or false.
 */
package com.quanora.dolphins.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanora.dolphins.model.bean.FriendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description : 好友信息
 * */
public class FriendManager {
    /**
     * Used only to look up the helper singleton on every call.
     */
    private Context mContext;

    public FriendManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 插入数据
     *
     * @param myId
     * @param Id
     * @param name
     * @param image
     */
    public void insertData(String myId, String Id, String name, String image) {

        // The same monitor guards every method here and in RecordManager, so opening, running a
        // statement and closeAll never interleave between threads.
        synchronized (DolphinsSQLiteOpenHelper.lockedObject) {

            SQLiteDatabase mSqLiteDatabase = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();


            try {
                ContentValues values = new ContentValues();
                values.put("my_user_id", myId);
                values.put("user_id", Id);
                values.put("nickname", name);
                values.put("image", image);
                // Nothing checks for an existing row first, so inserting the same owner and friend
                // twice can leave two rows; hasData can be called beforehand.
                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so
                // such a failure never reaches the catch.
                mSqLiteDatabase.insert("friend", null, values);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DolphinsSQLiteOpenHelper.closeAll(mSqLiteDatabase, null);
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
                // Removes rows for every owner id, not just one user's friends.
                mSqLiteDatabase.execSQL("delete from friend");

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
     * @param Id
     */
    public void deleteData(String Id) {
        synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
            SQLiteDatabase mSqLiteDatabase = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
            try {
                // Matches on the friend id only, so the friend is removed from the list of every
                // owner that holds it.
                mSqLiteDatabase.execSQL("delete from friend where user_id=?", new Object[]{Id});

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
     * @param myId
     * @return
     */
    public List<FriendInfo> queryData(String myId) {
        synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
            Cursor cursor = null;
            List<FriendInfo> dataList = new ArrayList<>();
            SQLiteDatabase mSqLiteDatabase = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
            try {
                // Filters by owner id. The returned list is never null: an empty table or no match
                // gives an empty list, and an exception gives a partly filled one.
                cursor = mSqLiteDatabase.rawQuery("select * from friend where my_user_id =?", new String[]{myId});
                while (cursor != null && cursor.moveToNext()) {
                    // getColumnIndex returns -1 for a missing column, which makes getString throw;
                    // the catch then returns whatever rows were read so far.
                    FriendInfo history = new FriendInfo(cursor.getString(cursor.getColumnIndex("user_id")),
                            cursor.getString(cursor.getColumnIndex("nickname")),
                            cursor.getString(cursor.getColumnIndex("image")));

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
     * 查询一条
     *
     * @param id
     * @return
     */
    public FriendInfo queryInfo(String id) {
        synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
            Cursor cursor = null;
            FriendInfo mFriendInfo = null;
            List<FriendInfo> dataList = new ArrayList<>();
            SQLiteDatabase mSqLiteDatabase = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
            try {
                cursor = mSqLiteDatabase.rawQuery("select * from friend where user_id =?", new String[]{id});
                // Each matching row overwrites mFriendInfo. When several owners hold the same
                // friend id, the last row returned wins, and no match leaves null.
                while (cursor != null && cursor.moveToNext()) {
                    mFriendInfo = new FriendInfo(cursor.getString(cursor.getColumnIndex("user_id")),
                            cursor.getString(cursor.getColumnIndex("nickname")),
                            cursor.getString(cursor.getColumnIndex("image")));

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DolphinsSQLiteOpenHelper.closeAll(mSqLiteDatabase, cursor);
            }
            return mFriendInfo;
        }
    }

    /**
     * 是否查询
     *
     * @param myId
     * @return
     */
    public boolean hasData(String myId) {
        synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
            Cursor cursor = null;
            SQLiteDatabase mSqLiteDatabase = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
            try {
                // The argument is compared with the friend id column user_id, not with my_user_id.
                cursor = mSqLiteDatabase.rawQuery("select my_user_id,user_id,nickname,image from friend where user_id =?", new String[]{myId});
                // The return value is computed before finally runs closeAll, so the cursor is read
                // while still open; true means at least one row matches.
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

    /**
     * 更新好友信息
     *
     * @param userId
     * @param nickName
     * @param head
     */
    public void upDateFriend(String userId, String nickName, String head) {

        synchronized (DolphinsSQLiteOpenHelper.lockedObject) {

            SQLiteDatabase mSqLiteDatabase = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();


            try {
                ContentValues values = new ContentValues();

                values.put("user_id", userId);
                values.put("nickname", nickName);
                values.put("image", head);
                // Writes back the same user_id it filters on and changes nickname and image in
                // every row with that friend id, across all owners. When no row matches, it
                // inserts nothing.
                mSqLiteDatabase.update("friend", values, "user_id=?", new String[]{userId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DolphinsSQLiteOpenHelper.closeAll(mSqLiteDatabase, null);
            }

        }
    }

}
