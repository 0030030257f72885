/*
 * Robolectric tests for the Location calls. lbsSearchHouseName opens LbsMapActivity for result
 * with request code 15003. There a keyboard search is answered with a hand-built AMap POI result,
 * and the tapped row goes back to the page. showLbsMap instead starts the map screen in display
 * mode, passing the place's name and coordinates as string extras.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.ui.pulish.activity.LbsMapActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /** J26 */
    @Test
    public void searchFromTheKeyboardAnswersTheChosenPlace() throws Exception {
        WebActivity page = Screens.openPage("index.html#/publish/whole");
        // The city in the call becomes the search city, which the query passed to onPoiSearched
        // repeats.
        Screens.call(page, "Location.lbsSearchHouseName", "{\"city\":\"杭州\",\"callback\":\"house\"}");
        LbsMapActivity map = Screens.startedForResult(page, LbsMapActivity.class, 15003);
        EditText field = (EditText) map.findViewById(R.id.search_title_text);
        field.setText("西溪");
        // Only the Enter key-down event is sent to the field, as the keyboard's search action; no
        // key-up follows.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ArrayList<PoiItem> pois = new ArrayList<>();
        pois.add(new PoiItem("p1", new LatLonPoint(30.27, 120.06), "西溪诚园", "文二西路"));
        pois.add(new PoiItem("p2", new LatLonPoint(30.28, 120.07), "西溪花园", "紫金港路"));
        // AMap's answer to the query the screen sent (keyword, no type, the page's city).
        map.onPoiSearched(PoiResult.createPagedResult(new PoiSearch.Query("西溪", "", "杭州"), null, null, null, 20, 2, pois), 1000);
        // Idling applies the new result rows to the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) map.findViewById(R.id.map_recy)).getAdapter().getItemCount());
        Screens.tap(map, "西溪花园");
        Screens.giveBack(map, page);
        // Here latitude and longitude come back as JSON numbers, unlike the string coordinates in
        // the work-place answer.
        assertEquals("{\"code\":\"1\",\"data\":{\"name\":\"西溪花园\",\"latitude\":30.28,\"longitude\":120.07},\"msg\":\"成功\"}",
                Screens.answer(page, "house").toString());
    }

    /** J26 */
    @Test
    public void mapModeShowsTheNamedPlace() throws Exception {
        WebActivity page = Screens.openPage("index.html#/publish/whole");
        // Coordinates are sent as strings, and the extras below show they are passed on unchanged.
        Screens.call(page, "Location.showLbsMap", "{\"name\":\"西溪诚园\",\"latitude\":\"30.27\",\"longitude\":\"120.06\"}");
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(LbsMapActivity.class.getName(), sent.getComponent().getClassName());
        // The extra "map" with the value "map" puts the screen into display mode instead of
        // search.
        assertEquals("map", sent.getStringExtra("map"));
        assertEquals("30.27", sent.getStringExtra("latitude"));
        assertEquals("120.06", sent.getStringExtra("longitude"));
        // The map screen is built from the exact intent the page sent, so the title check shows
        // how the activity reads those extras.
        LbsMapActivity map = Robolectric.buildActivity(LbsMapActivity.class, sent).setup().get();
        assertEquals("西溪诚园", ((TextView) map.findViewById(R.id.map_title_name)).getText().toString());
    }
}
