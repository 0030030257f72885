/*
 * Tests the local SQLite stores behind the region lists, search history and friend cache. Region
 * data enters through static RegionJsonUtils imports and is read back through AddressDbMannager,
 * so both work on the same stored rows. The province/city import and the zone/town import each
 * replace only their own levels. RecordManager keeps a capped, newest-first search history.
 * FriendManager keeps friends per owner, updated and deleted by user id.
 */
package com.quanora.dolphins.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quanora.dolphins.model.bean.FriendInfo;
import com.quanora.dolphins.model.bean.RegionModel;
import com.quanora.dolphins.model.bean.SearchInfo;
import com.quanora.dolphins.utils.RegionJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DolphinsSQLiteOpenHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Collects each region's display value v, so a list can be compared as one string such as "[a,
     * b]".
     */
    private static List<String> names(List<RegionModel> regions) {
        List<String> out = new ArrayList<>();
        for (RegionModel r : regions) {
            out.add(r.getV());
        }
        return out;
    }

    /** J47 */
    @Test
    public void regionImportsReplaceTheirLevelsAndAreQueriedByParent() throws Exception {
        // The manager is created before importing and reads what the later imports write.
        AddressDbMannager regions = new AddressDbMannager(app);
        RegionJsonUtils.importProvinceCityData("{\"province\":[{\"k\":\"31\",\"v\":\"上海\"}],\"city\":{\"31\":[{\"k\":\"3101\",\"v\":\"旧城\"}]}}");
        RegionJsonUtils.importZoneTownData("{\"zone\":[{\"k\":\"z1\",\"v\":\"浦东\"}],\"town\":{\"z1\":[{\"k\":\"t1\",\"v\":\"张江\"},{\"k\":\"t2\",\"v\":\"金桥\"}]}}");
        // A second province/city import replaces the first and leaves zones and towns alone.
        RegionJsonUtils.importProvinceCityData("{\"province\":[{\"k\":\"31\",\"v\":\"上海\"},{\"k\":\"32\",\"v\":\"江苏\"}],"
                + "\"city\":{\"31\":[],\"32\":[{\"k\":\"3201\",\"v\":\"南京\"},{\"k\":\"3202\",\"v\":\"无锡\"}]}}");

        // Only the second import's two provinces remain. The first province, given an empty city
        // list, yields no cities.
        List<RegionModel> provinces = regions.loadProvince();
        assertEquals(2, provinces.size());
        assertEquals("NO", provinces.get(1).getPre());
        assertTrue(regions.loadCitysByProvince(provinces.get(0)).isEmpty());
        List<RegionModel> cities = regions.loadCitysByProvince(provinces.get(1));
        assertEquals("[南京, 无锡]", names(cities).toString());
        assertEquals("3201", cities.get(0).getK());
        assertEquals("city", cities.get(0).getFlag());
        List<RegionModel> zones = regions.loadZone();
        assertEquals("[浦东]", names(zones).toString());
        // Towns for a zone start with an extra first entry that is not in the imported data.
        assertEquals("[不限, 张江, 金桥]", names(regions.loadTownByZone(zones.get(0))).toString());
    }

    @Test
    public void malformedRegionDataKeepsTheStoredRegions() throws Exception {
        AddressDbMannager regions = new AddressDbMannager(app);
        RegionJsonUtils.importProvinceCityData("{\"province\":[{\"k\":\"31\",\"v\":\"上海\"}],\"city\":{\"31\":[{\"k\":\"3101\",\"v\":\"旧城\"}]}}");
        RegionJsonUtils.importZoneTownData("{\"zone\":[{\"k\":\"z1\",\"v\":\"浦东\"}],\"town\":{\"z1\":[{\"k\":\"t1\",\"v\":\"张江\"}]}}");
        // Each malformed import may throw, and the catch swallows it because only the stored data
        // afterwards is checked.
        try {
            RegionJsonUtils.importProvinceCityData("{\"province\":[{\"k\":\"32\",\"v\":\"江苏\"}]}");
        } catch (Exception expected) {
            // the import reports data without its city part by throwing
        }
        try {
            RegionJsonUtils.importZoneTownData("{\"zone\":[{\"k\":\"z2\",\"v\":\"闵行\"}]}");
        } catch (Exception expected) {
            // and data without its town part
        }
        // Nothing from either failed import is stored: the earlier province, its city and its zone
        // are still the only rows.
        List<RegionModel> provinces = regions.loadProvince();
        assertEquals("[上海]", names(provinces).toString());
        assertEquals("[旧城]", names(regions.loadCitysByProvince(provinces.get(0))).toString());
        assertEquals("[浦东]", names(regions.loadZone()).toString());
    }

    /** J47 */
    @Test
    public void searchHistoryKeepsTheTenNewest() {
        RecordManager records = new RecordManager(app);
        // Twelve inserts alternate type, with even k as house and odd k as friend. With a cap of
        // ten, the two oldest (key1 and key2) are dropped.
        for (int k = 1; k <= 12; k++) {
            records.insertData("key" + k, k % 2 == 0 ? "house" : "friend");
        }
        // An empty query returns everything, newest first: key12 (house) down to key3.
        List<SearchInfo> all = records.queryData("");
        assertEquals(10, all.size());
        assertEquals("key12", all.get(0).getText());
        assertEquals("house", all.get(0).getType());
        assertEquals("key3", all.get(9).getText());
        assertEquals(3, records.queryData("key1").size()); // key12, key11, key10
        assertTrue(records.hasData("key5"));
        // hasData compares the whole text, so "key" alone finds nothing.
        assertFalse(records.hasData("key"));
        records.deleteData("key5");
        assertFalse(records.hasData("key5"));
        // deleteData with no argument clears the whole history.
        records.deleteData();
        assertTrue(records.queryData("").isEmpty());
    }

    /** J47 */
    @Test
    public void friendCacheIsKeptPerOwnerAndUpdatedByUser() {
        // Two friends are cached for owner "me" and one for owner "other".
        FriendManager friends = new FriendManager(app);
        friends.insertData("me", "u1", "Ann", "/a.png");
        friends.insertData("me", "u2", "Bob", "/b.png");
        friends.insertData("other", "u3", "Cat", "/c.png");
        assertEquals(2, friends.queryData("me").size());
        // upDateFriend finds the row by user id alone. Its new name shows both through queryInfo
        // and in the owner's list, where u1 comes first.
        friends.upDateFriend("u1", "Anna", "/a2.png");
        FriendInfo ann = friends.queryInfo("u1");
        assertEquals("Anna", ann.getNickName());
        assertEquals("/a2.png", ann.getImageUrl());
        assertEquals("Anna", friends.queryData("me").get(0).getNickName());
        friends.deleteData("u1");
        assertFalse(friends.hasData("u1"));
        // queryInfo returns null for an id with no row.
        assertNull(friends.queryInfo("u1"));
        // The no-argument deleteData clears every owner's rows, not just one owner's.
        friends.deleteData();
        assertTrue(friends.queryData("other").isEmpty());
    }
}
