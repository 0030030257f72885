/*
 * Replaces the local region tables with data from a JSON payload. The province and city import and
 * the zone and town import share one pattern. The top-level list goes in with a flag. The child
 * map is keyed by parent, and each key's array goes in with that key stored as pre. Each import
 * resets its tables through AddressDbMannager before inserting, and parse errors propagate to the
 * caller as exceptions.
 */
package com.quanora.dolphins.utils;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONArrayInstrumentation;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.model.bean.RegionModel;
import com.quanora.dolphins.model.db.AddressDbMannager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：地域数据解析工具类
 */

@Instrumented
public class RegionJsonUtils {

    /**
     * 省市导入
     *
     * @param cityJson
     * @throws Exception
     */
    public static void importProvinceCityData(String cityJson) throws Exception {

        // Null, empty or exactly "{}" input leaves the stored data untouched.
        if (cityJson == null || "".equals(cityJson) || "{}".equals(cityJson)) {
            return;
        }

        DolphinsApplication application = DolphinsApplication
                .getInstance();
        AddressDbMannager addrMgr = new AddressDbMannager(application);

        JSONObject json = JSONObjectInstrumentation.init(cityJson);

        // optString returns the text of a nested array or object, so both embedded JSON and
        // JSON-encoded strings parse here. A missing key gives "", which fails to parse and throws
        // before the reset.
        JSONArray province = JSONArrayInstrumentation.init(json.optString("province"));
        JSONObject city = JSONObjectInstrumentation.init(json.optString("city"));
        // The reset runs once the input has parsed, so malformed input keeps the old data.
        addrMgr.resetCity();
        saveProvinceList(province, addrMgr);

        Iterator<String> iterator = city.keys();
        while (iterator.hasNext()) {
            String key = iterator.next() + "";
            JSONArray cityArr = city.optJSONArray(key);
            // An empty array reports isNull(0) as true, so keys with no children insert nothing.
            if (!cityArr.isNull(0)) {
                saveCityList(key, cityArr, addrMgr);
            }

        }
    }


    /**
     * Each element's k and v are copied and the map key becomes pre. For example key "A" with
     * [{"k":"a1","v":"x"}] gives one row k=a1, v=x, pre=A. The whole list goes in one
     * insertCityData call.
     */
    private static void saveCityList(String key, JSONArray cityArr, AddressDbMannager addrMgr) {
        ArrayList<RegionModel> modelList = new ArrayList<>();
        RegionModel model;
        for (int j = 0; j < cityArr.length(); j++) {
            JSONObject jb = (JSONObject) cityArr.optJSONObject(j);
            model = new RegionModel();
            model.setK(jb.optString("k"));
            model.setV(jb.optString("v"));
            model.setPre(key);
            modelList.add(model);
        }
        addrMgr.insertCityData(modelList);
    }

    /**
     * Elements that are not objects are skipped. Rows are flagged "province" and inserted in one
     * batch.
     */
    private static void saveProvinceList(JSONArray province, AddressDbMannager addrMgr) {
        ArrayList<RegionModel> modelList = new ArrayList<>();
        RegionModel model;
        for (int i = 0; i < province.length(); i++) {
            JSONObject jb = province.optJSONObject(i);
            if (jb == null) {
                continue;
            }
            model = new RegionModel();
            model.setK(jb.optString("k"));
            model.setV(jb.optString("v"));
            model.setFlag("province");
            modelList.add(model);
        }
        addrMgr.insertProvinceData(modelList);
    }


    /**
     * 区县镇导入
     *
     * @param zoneJson
     * @throws Exception
     */
    public static void importZoneTownData(String zoneJson) throws Exception {
        // Same rules as the province and city import: empty input is a no-op and the reset runs
        // after parsing.
        if (zoneJson == null || "".equals(zoneJson) || "{}".equals(zoneJson)) {
            return;
        }

        DolphinsApplication application = DolphinsApplication
                .getInstance();
        AddressDbMannager addrMgr = new AddressDbMannager(application);

        JSONObject json = JSONObjectInstrumentation.init(zoneJson);
        // Zones and towns use the same payload shape as provinces and cities, under the keys zone
        // and town.
        JSONArray zone = JSONArrayInstrumentation.init(json.optString("zone"));
        JSONObject town = JSONObjectInstrumentation.init(json.optString("town"));
        addrMgr.resetZone();
        saveZoneList(zone, addrMgr);

        Iterator<String> iterator = town.keys();
        while (iterator.hasNext()) {
            String key = iterator.next() + "";
            JSONArray cityArr = town.optJSONArray(key);
            if (!cityArr.isNull(0)) {
                saveTownList(key, cityArr, addrMgr);
            }
        }
    }

    /**
     * Same row building as saveCityList, stored through insertTownData.
     */
    private static void saveTownList(String key, JSONArray cityArr, AddressDbMannager addrMgr) {
        ArrayList<RegionModel> modelList = new ArrayList<>();
        RegionModel model;
        for (int j = 0; j < cityArr.length(); j++) {
            JSONObject jb = cityArr.optJSONObject(j);
            model = new RegionModel();
            model.setK(jb.optString("k"));
            model.setV(jb.optString("v"));
            model.setPre(key);
            modelList.add(model);
        }
        addrMgr.insertTownData(modelList);
    }

    /**
     * Same as saveProvinceList, with flag "zone" and insertZoneData.
     */
    private static void saveZoneList(JSONArray zone, AddressDbMannager addrMgr) {
        ArrayList<RegionModel> modelList = new ArrayList<>();
        RegionModel model;
        for (int i = 0; i < zone.length(); i++) {
            JSONObject jb = zone.optJSONObject(i);
            if (jb == null) {
                continue;
            }
            model = new RegionModel();
            model.setK(jb.optString("k"));
            model.setV(jb.optString("v"));
            model.setFlag("zone");
            modelList.add(model);
        }
        addrMgr.insertZoneData(modelList);
    }


}
