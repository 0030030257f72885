/*
 * Stores and reads a region tree in the single county table, where each row has id, pre, name and
 * flag columns. Provinces and zones are top-level rows with pre set to NO; cities point at a
 * province, and towns at a zone, through pre holding the parent's id. Every public method takes
 * DolphinsSQLiteOpenHelper.lockedObject, gets the shared helper's database, and calls closeAll in
 * finally. Loaders map each row to a RegionModel, with id going to k and name to v; inserters
 * write a whole list in one transaction; resetCity and resetZone each delete one tree.
 */
package com.quanora.dolphins.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.model.bean.RegionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址相关参数插库
 */
public class AddressDbMannager {

	/**
	 * DolphinsSQLiteOpenHelper.onCreate also uses this name to create the table, so it must stay
	 * in step with the columns read here.
	 */
	public static final String TABLENAME = "county";
	private Context mContext = null;
	public AddressDbMannager(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 加载省份下的所有城市
	 * @param prv 省份
	 * @return 城市列表
	 */
	public List<RegionModel> loadCitysByProvince(RegionModel prv) {
		// This is the same lock the helper and every other method here take, so reads never
		// interleave with batch inserts or deletes; the lock is reentrant, so getInstance taking
		// it again does not block.
		synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
			List<RegionModel> citys = new ArrayList<RegionModel>();
			SQLiteDatabase db = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
			Cursor cursor = null;
			try {
				// Cities are the rows flagged city whose pre equals the province's k. A null prv
				// or null k throws inside try; the exception is caught and an empty list is
				// returned.
				cursor=db.rawQuery("select * from "+TABLENAME+" where flag = 'city' and pre = ?",new String[]{prv.k});
				// select * returns the four columns made in onCreate, so getColumnIndex finds each
				// one.
				while ((cursor != null)&&(cursor.moveToNext())) {
				    RegionModel city =  new RegionModel();
					city.setPre(cursor.getString(cursor.getColumnIndex("pre")));
					city.setK(cursor.getString(cursor.getColumnIndex("id")));
					city.setV(cursor.getString(cursor.getColumnIndex("name")));
					city.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					citys.add(city);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Only the cursor is closed; the database stays open and is reused by the next
				// call through the shared helper.
				DolphinsSQLiteOpenHelper.closeAll(db, cursor);
			}
			return citys;
		}
	}
	
	/**
	 * 加载区域下的所有镇，首项为"不限"
	 * @param prv 区域
	 * @return 镇列表
	 */
	public List<RegionModel> loadTownByZone(RegionModel prv) {
		synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
			List<RegionModel> citys = new ArrayList<RegionModel>();
			// A first entry with only v set to 不限 is added before the query runs, so the list is
			// never empty, even when the query fails.
			RegionModel city =  new RegionModel();
			city.setV("不限");
			citys.add(city);
			SQLiteDatabase db = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
			Cursor cursor = null;
			try {
				// Towns are the rows flagged town whose pre equals the zone's k. For example, a
				// zone with k 12 yields 不限 followed by each town row whose pre is 12.
				cursor=db.rawQuery("select * from "+TABLENAME+" where flag = 'town' and pre = ?",new String[]{prv.k});
				while ((cursor != null)&&(cursor.moveToNext())) {
					city =  new RegionModel();
					city.setPre(cursor.getString(cursor.getColumnIndex("pre")));
					city.setK(cursor.getString(cursor.getColumnIndex("id")));
					city.setV(cursor.getString(cursor.getColumnIndex("name")));
					city.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					citys.add(city);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DolphinsSQLiteOpenHelper.closeAll(db, cursor);
			}
			return citys;
		}
	}
	
	/**
	 * 加载所有区域
	 * @return 区域列表
	 */
	public List<RegionModel> loadZone() {
		synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
			List<RegionModel> zones = new ArrayList<RegionModel>();
			SQLiteDatabase db = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor=db.rawQuery("select * from "+TABLENAME+" where flag = 'zone'",null);
				while ((cursor != null)&&(cursor.moveToNext())) {
					RegionModel city = new RegionModel();
					city.setPre(cursor.getString(cursor.getColumnIndex("pre")));
					city.setK(cursor.getString(cursor.getColumnIndex("id")));
					city.setV(cursor.getString(cursor.getColumnIndex("name")));
					city.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					zones.add(city);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DolphinsSQLiteOpenHelper.closeAll(db, cursor);
			}
			return zones;
		}
	}
	
	/**
	 * 加载所有省份
	 * @return 省份列表
	 */
	public List<RegionModel> loadProvince() {
		synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
			List<RegionModel> zones = new ArrayList<RegionModel>();
			SQLiteDatabase db = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
			Cursor cursor = null;
			try {
				// Provinces are all rows flagged province, in whatever order SQLite returns them,
				// since the query has no ORDER BY.
				cursor=db.rawQuery("select * from "+TABLENAME+" where flag = 'province'",null);
				while ((cursor != null)&&(cursor.moveToNext())) {
					RegionModel city =  new RegionModel();
					city.setPre(cursor.getString(cursor.getColumnIndex("pre")));
					city.setK(cursor.getString(cursor.getColumnIndex("id")));
					city.setV(cursor.getString(cursor.getColumnIndex("name")));
					city.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					zones.add(city);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DolphinsSQLiteOpenHelper.closeAll(db, cursor);
			}
			return zones;
		}
	}



	public void insertCityData( ArrayList<RegionModel> city ){
		synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
			ContentValues values=null;
			SQLiteDatabase db = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
			try {
				db.beginTransaction();
				int count = city.size();
				for ( int i = 0 ; i < count ; i++) {
					values = toCityValues(city.get(i));
					// insert reports a failed row, such as one whose null name breaks NOT NULL, by
					// returning -1 rather than throwing, so that row is skipped and the rest still
					// commit.
					db.insert(TABLENAME, null, values);
				}
				// Reached only if nothing in the loop threw. A null list element, for example,
				// throws in toCityValues, and endTransaction then rolls back every row of the
				// batch.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// endTransaction must run even after an exception, or the transaction stays open
				// on the shared database.
				db.endTransaction();
				DolphinsSQLiteOpenHelper.closeAll(db, null);
			}
		}
	}
	
	public void insertProvinceData( ArrayList<RegionModel> province ){
		synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
			ContentValues values=null;
			SQLiteDatabase db = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
			try {
				db.beginTransaction();
				int count = province.size();
				for ( int i = 0 ; i < count ; i++) {
					values = toProvinceValues(province.get(i));
					db.insert(TABLENAME, null, values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				DolphinsSQLiteOpenHelper.closeAll(db, null);
			}
		}
	}
	
	public void insertTownData( ArrayList<RegionModel> province ){
		synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
			ContentValues values=null;
			SQLiteDatabase db = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
			try {
				db.beginTransaction();
				int count = province.size();
				for ( int i = 0 ; i < count ; i++) {
					values = toTownValues(province.get(i));
					db.insert(TABLENAME, null, values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				DolphinsSQLiteOpenHelper.closeAll(db, null);
			}
		}
	}
	
	public void insertZoneData(ArrayList<RegionModel> province) {
		synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
			ContentValues values=null;
			SQLiteDatabase db = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
			try {
				db.beginTransaction();
				int count = province.size();
				for ( int i = 0 ; i < count ; i++) {
					values = toZoneValues(province.get(i));
					db.insert(TABLENAME, null, values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				DolphinsSQLiteOpenHelper.closeAll(db, null);
			}
		}
	}

	
	/**
	 * Cities keep their own pre, which must be the parent province's id for loadCitysByProvince to
	 * find them.
	 */
	private ContentValues toCityValues( RegionModel city ){
		ContentValues values=new ContentValues();
		values.put("id",city.k);
		values.put("pre",city.pre);
		values.put("name",city.v);
		values.put("flag","city");
		return values;
	}
	
	private ContentValues toProvinceValues( RegionModel province ){
		ContentValues values=new ContentValues();
		values.put("id",province.k);
		// Top-level rows always store NO as pre, so whatever pre the model holds is ignored for
		// provinces.
		values.put("pre","NO");
		values.put("name",province.v);
		values.put("flag","province");
		return values;
	}
	
	private ContentValues toTownValues( RegionModel town ){
		ContentValues values=new ContentValues();
		values.put("id",town.k);
		values.put("pre",town.pre);
		values.put("name",town.v);
		values.put("flag","town");
		return values;
	}
	private ContentValues toZoneValues( RegionModel zone ){
		ContentValues values=new ContentValues();
		values.put("id",zone.k);
		values.put("pre","NO");
		values.put("name",zone.v);
		values.put("flag","zone");
		return values;
	}
	
	public void resetCity(){
		synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
			SQLiteDatabase db = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
			try {
				// Removes the whole province and city tree and logs the count of deleted rows;
				// zones and towns are left in place. The table has no key, so inserting the same
				// regions again without deleting them first stores duplicate rows.
				int result=db.delete(TABLENAME, "flag='province' or flag='city'", null);
				DolphinsLogger.logJsonDefault(result+"");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DolphinsSQLiteOpenHelper.closeAll(db, null);
			}
		}
	}
	
	public void resetZone(){
		synchronized (DolphinsSQLiteOpenHelper.lockedObject) {
			SQLiteDatabase db = DolphinsSQLiteOpenHelper.getInstance(mContext).getWritableDatabase();
			try {
				// Counterpart of resetCity for the zone and town tree.
				int result=db.delete(TABLENAME, "flag='zone' or flag='town'", null);
				DolphinsLogger.logJsonDefault(result+"");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DolphinsSQLiteOpenHelper.closeAll(db, null);
			}
		}
	}
}
