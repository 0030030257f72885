/*
 * Robolectric tests for the Area calls. Each call starts a native picker activity for result, and
 * the test taps rows by their visible text. Screens.giveBack then hands the activity's result back
 * to the screen that started it, and the test checks the JSON the page receives. The region
 * pickers need importRegions to load their tables first. The work-place flow goes one level
 * deeper: the list opens a search screen, which the test feeds a hand-built AMap POI result.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;

import com.quanora.dolphins.ui.AreSelectActivity;
import com.quanora.dolphins.ui.CountySelectActivity;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.ui.WorkPlaceActivity;
import com.quanora.dolphins.ui.WorkPlaceSearchActivity;
import com.quanora.dolphins.utils.RegionJsonUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AreaTest {
    /** The region data the launch fetches from the backend (rent/getLocationData.json, user/getRegionData.json). */
    private static void importRegions() throws Exception {
        // The paths are relative to the working directory, so the tests must run from the project
        // root. Decoding as UTF-8 keeps the Chinese region names intact.
        RegionJsonUtils.importZoneTownData(new String(Files.readAllBytes(new File("stubs/backend/data/locations.json").toPath()), "UTF-8"));
        RegionJsonUtils.importProvinceCityData(new String(Files.readAllBytes(new File("stubs/backend/data/regions.json").toPath()), "UTF-8"));
    }

    /** J25 */
    @Test
    public void zoneAndHometownPickersAnswerTheChosenRegion() throws Exception {
        // This must run before the pickers open, because they list the imported regions.
        importRegions();
        WebActivity page = Screens.openPage("index.html#/my");
        Screens.call(page, "Area.getAreAddress", "{\"callback\":\"area\"}");
        // startedForResult checks that the page started this activity with request code 15001, and
        // returns it.
        AreSelectActivity area = Screens.startedForResult(page, AreSelectActivity.class, 15001);
        Screens.tap(area, "福田区");
        Screens.tap(area, "香蜜湖街道");
        Screens.giveBack(area, page);
        // The answer carries both the names and the codes of the zone and town, plus num "Y".
        assertEquals("{\"code\":\"1\",\"data\":{\"zone\":\"福田区\",\"zoneCode\":\"440304\",\"num\":\"Y\",\"town\":\"香蜜湖街道\","
                + "\"townCode\":\"440304003\"},\"msg\":\"成功\"}", Screens.answer(page, "area").toString());

        Screens.call(page, "Area.getCountryAddress", "{\"callback\":\"home\"}");
        // The hometown picker uses the same request code, 15001, as the zone picker.
        CountySelectActivity county = Screens.startedForResult(page, CountySelectActivity.class, 15001);
        Screens.tap(county, "广东省");
        Screens.tap(county, "深圳市");
        Screens.giveBack(county, page);
        assertEquals("{\"province\":\"广东省\",\"provinceCode\":\"440000\",\"num\":\"Y\",\"city\":\"深圳市\",\"cityCode\":\"440300\"}",
                Screens.answer(page, "home").getJSONObject("data").toString());
    }

    /** J25 */
    @Test
    public void workPlaceListAndSearchAnswerTheChosenPlace() throws Exception {
        WebActivity page = Screens.openPage("index.html#/my");
        StringBuilder places = new StringBuilder("[");
        // Thirty ordinary places, w1 to w30, plus a final "other" entry make 31 rows, more than
        // fit on the screen.
        for (int i = 1; i <= 30; i++) places.append("{\"k\":\"w").append(i).append("\",\"v\":\"职场").append(i).append("\"},");
        Screens.call(page, "Area.getWorkPlace", "{\"city\":\"深圳\",\"data\":" + places + "{\"k\":\"other\",\"v\":\"其他职场\"}],\"callback\":\"wp\"}");
        WorkPlaceActivity list = Screens.startedForResult(page, WorkPlaceActivity.class, 15001);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Ordinary rows keep their "more" marker hidden.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.more).getVisibility());
        // Scrolling to the end binds the last places into rows that scrolled off the top.
        rows.scrollBy(0, 3000);
        // Idling the main looper runs the layout pass that the scroll scheduled.
        shadowOf(Looper.getMainLooper()).idle();
        // Adapter position 30 is the 31st row, the "other" entry. It alone shows the marker, while
        // position 29 (w30) keeps it hidden.
        View other = rows.findViewHolderForAdapterPosition(30).itemView;
        assertEquals(View.VISIBLE, other.findViewById(R.id.more).getVisibility());
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(29).itemView.findViewById(R.id.more).getVisibility());

        other.performClick();
        // The search is started from the list activity, not from the page, with request code
        // 15004.
        WorkPlaceSearchActivity search = Screens.startedForResult(list, WorkPlaceSearchActivity.class, 15004);
        ((EditText) search.findViewById(R.id.et_native_map_product_search)).setText("科兴");
        // Pressing the commit button sends the typed keyword as the search.
        search.findViewById(R.id.tv_native_map_product_search_title_commit).performClick();
        ArrayList<PoiItem> pois = new ArrayList<>();
        pois.add(new PoiItem("p1", new LatLonPoint(22.55, 113.94), "科兴科学园", "科苑路15号"));
        pois.add(new PoiItem("p2", new LatLonPoint(22.54, 113.95), "科兴大厦", "高新南"));
        // AMap's answer to the query the screen sent (keyword, no type, the page's city).
        search.onPoiSearched(PoiResult.createPagedResult(new PoiSearch.Query("科兴", "", "深圳"), null, null, null, 20, 2, pois), 1000);
        // Idling the looper applies the adapter update to the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.native_map_workplace_search_view)).getAdapter().getItemCount());
        Screens.tap(search, "科兴大厦");
        // Results pass back up two levels: from the search to the list, then from the list to the
        // page.
        Screens.giveBack(search, list);
        Screens.giveBack(list, page);
        // The key stays "other". The value is the chosen POI's title, and the longitude and
        // latitude come from its LatLonPoint as strings.
        assertEquals("{\"key\":\"other\",\"value\":\"科兴大厦\",\"longitude\":\"113.95\",\"latitude\":\"22.54\"}",
                Screens.answer(page, "wp").getJSONObject("data").toString());
    }
}
