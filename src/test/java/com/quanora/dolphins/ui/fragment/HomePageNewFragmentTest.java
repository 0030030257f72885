/*
 * Checks the home tab against data published through the backend. `publish` registers a fresh user
 * and creates a titled house with a photo plus a roommate demand. The test waits until the house
 * list, the demand list and the banner show them. It then taps each entry point and checks the
 * activity and route that each opens. A simulated pull-to-refresh gesture must then bring a newly
 * published house to the top of the list.
 */
package com.quanora.dolphins.ui.fragment;

import static com.quanora.dolphins.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.Backend;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.ui.home.activity.HomSearchNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageNewFragmentTest {

    /** Publishes a house with a photo and a roommate demand as another user; returns the house id. */
    private static String publish(String title) throws Exception {
        // The device id and phone are derived from `nanoTime`, so each call registers a new user.
        // The phone is "1" plus the remainder modulo ten billion, for example 123 gives "1123", so
        // its length varies.
        String token = Backend.register("home-" + System.nanoTime(), "1" + (System.nanoTime() % 10000000000L), "Li", 2);
        // Pulls `newHouseId` out of the raw reply text. If the pattern does not match,
        // `replaceAll` leaves the whole reply unchanged.
        String house = Backend.post("house/applyHouse.do?token=" + token, "{\"houseType\":\"01\",\"houseTitle\":\"" + title + "\"}")
                .replaceAll(".*\"newHouseId\":\"(\\w+)\".*", "$1");
        // Attaches a small byte array named a.png as the house's image.
        Backend.upload("house/uploadImage.do?token=" + token + "&houseId=" + house, "a.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The demand's `expectRental` is the title plus "-rent", which is the text awaited in the
        // demand list.
        Backend.post("demand/applyDemand.do?token=" + token, "{\"roommateType\":\"02\",\"expectRental\":\"" + title + "-rent\"}");
        return house;
    }

    private static String firstText(RecyclerView list, int id) {
        // Returns "" while the list has no children, so the wait can poll before anything is laid
        // out.
        return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** J07 */
    @Test
    public void homeShowsRecommendationsAndEveryTapOpensItsPage() throws Exception {
        String house = publish("Sunny flat");
        DolphinsMainActivity main = Screens.openMain();
        final RecyclerView houses = (RecyclerView) main.findViewById(R.id.home_recycle_newHouse);
        final RecyclerView demands = (RecyclerView) main.findViewById(R.id.home_recycle_newFirend);
        // The banner container's first child is taken as its `ViewPager`.
        final ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        Await.until("the recommendations", () -> "Sunny flat".equals(firstText(houses, R.id.tv_title))
                && "Sunny flat-rent".equals(firstText(demands, R.id.tv_expectRental)) && banner.getChildCount() > 0);

        // `Screens.tap` clicks the view and returns the intent that was started.
        Intent i = tap(main.findViewById(R.id.home_findhouse_ll));
        assertEquals(HomSearchNewActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("url"), i.getStringExtra("url").endsWith("index.html#/home/houseSearch"));
        assertEquals("house", i.getStringExtra("type"));
        assertTrue(tap(main.findViewById(R.id.home_tv_hours_more)).getStringExtra("url").endsWith("#/home/houseSearch"));
        i = tap(main.findViewById(R.id.home_firend_layout));
        assertTrue(i.getStringExtra("url").endsWith("index.html#/home/roommateSearch"));
        assertEquals("friend", i.getStringExtra("type"));
        assertTrue(tap(main.findViewById(R.id.home_tv_firend_more)).getStringExtra("url").endsWith("#/home/roommateSearch"));

        // The first house item opens a `WebActivity` whose route ends with the published house's
        // id.
        i = tap(houses.getChildAt(0));
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("url").endsWith("index.html#/home/houseDetail/" + house));
        assertTrue(tap(demands.getChildAt(0)).getStringExtra("url").contains("index.html#/home/remandDetail/"));
        // The first banner page is expected to open that same house's detail route.
        assertTrue(tap(banner.getChildAt(0)).getStringExtra("url").endsWith("index.html#/home/houseDetail/" + house));

        // A pull on the list brings what was published since.
        publish("Second flat");
        View refresh = main.findViewById(R.id.home_refreshLayout);
        long t = SystemClock.uptimeMillis();
        // The gesture is a down at y=50, a move to 80, a move to 400, then an up at 400. That is a
        // 350-pixel pull in steps 50 ms apart.
        float[] ys = {50, 80, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < ys.length; k++) {
            // Each event uses the same down time `t` and an event time of `t + k*50`, at x=100,
            // with no meta state.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 50, actions[k], 100, ys[k], 0));
        }
        // After the refresh the newest house, "Second flat", is expected first.
        Await.until("the refreshed list", () -> "Second flat".equals(firstText(houses, R.id.tv_title)));
    }
}
