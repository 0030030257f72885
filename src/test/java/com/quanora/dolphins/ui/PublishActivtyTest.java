package com.quanora.dolphins.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanora.dolphins.Backend;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishActivtyTest {

    /** Taps an entry and returns the H5 route the page that opens is given. */
    private static String tap(PublishActivty p, int entry) throws Exception {
        Screens.later();
        p.findViewById(entry).performClick();
        return Screens.started(WebActivity.class).getStringExtra("url");
    }

    // J12: not logged in -> login with the entry's type; no identity check -> nameCheck; no company check ->
    // companyCheck; both checks -> each entry calls its apply endpoint and opens its H5 form with the new ids; an
    // expired token -> login again. (Six taps on the tip: ResourceVersionActivityTest.)
    @Test
    public void entriesGateByLoginAndChecksThenOpenTheirForms() throws Exception {
        PublishActivty out = Robolectric.buildActivity(PublishActivty.class).setup().get();
        out.findViewById(R.id.iv_hezufangyuan).performClick();
        assertEquals("share", Screens.started(LoginActivity.class).getStringExtra("type"));

        // The publish menu as the main screen's centre tab opens it, for a user with no checks on this device.
        Backend.register(Backend.deviceId(), "13700000002", "Pub", 0);
        DolphinsMainActivity main = Screens.openMainSignedIn();
        Screens.later();
        ((BottomBar) main.findViewById(R.id.dolphins_bottom_bar)).getTab(2).performClick();
        PublishActivty p = Robolectric.buildActivity(PublishActivty.class, Screens.started(PublishActivty.class)).setup().get();
        assertTrue(tap(p, R.id.iv_huodong).endsWith("index.html#/register/nameCheck?appType=activity"));
        Backend.register(Backend.deviceId(), "13700000003", "Pub", 1);
        assertTrue(tap(p, R.id.iv_zufangxuqiu).endsWith("index.html#/register/companyCheck?appType=require"));

        Backend.register(Backend.deviceId(), "13700000001", "Pub", 2);
        assertTrue(tap(p, R.id.iv_zhengzufangfuan).matches(".*index\\.html#/publish/whole\\?draftHouseId=&newHouseId=\\d+&hasDraft=N"));
        assertTrue(tap(p, R.id.iv_hezufangyuan).matches(".*index\\.html#/publish/share\\?draftHouseId=&newHouseId=\\d+&hasDraft=N"));
        assertTrue(tap(p, R.id.iv_zufangxuqiu).matches(".*index\\.html#/publish/require\\?demandDraftId=&newDemandId=\\d+&hasDraft=N&imageHeadUrl="));
        assertTrue(tap(p, R.id.iv_huodong).matches(".*index\\.html#/publish/publishActive\\?activityDraftId=&newActivityId=\\d+&hasDraft=N"));
        // a second whole-house apply finds the first one's draft
        assertTrue(tap(p, R.id.iv_zhengzufangfuan).matches(".*whole\\?draftHouseId=\\d+&newHouseId=\\d+&hasDraft=Y"));

        DolphinsUrl.baseUrl = "expired";
        Screens.later();
        p.findViewById(R.id.iv_zhengzufangfuan).performClick();
        assertEquals("whole", Screens.started(LoginActivity.class).getStringExtra("type"));
    }
}
