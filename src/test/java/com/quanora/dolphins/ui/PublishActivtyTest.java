package com.quanora.dolphins.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanora.dolphins.R;
import com.quanora.dolphins.common.DolphinsUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublishActivtyTest {

    /** The publish menu as the main screen's centre tab opens it, for a user with these checks on this device. */
    private static PublishActivty publish(String mobile, int checks) throws Exception {
        Accounts.register(Accounts.device(), mobile, "Pub", checks);
        DolphinsMainActivity main = Accounts.main();
        Accounts.forgetStarted();
        Accounts.bar(main).getTab(2).performClick();
        return Robolectric.buildActivity(PublishActivty.class, Accounts.started(PublishActivty.class)).setup().get();
    }

    /** Taps an entry and returns the H5 route the page that opens is given. */
    private static String tap(PublishActivty p, int entry) throws Exception {
        Accounts.forgetStarted();
        p.findViewById(entry).performClick();
        return Accounts.started(WebActivity.class).getStringExtra("url");
    }

    // J12: each entry, for a user with both checks, calls its apply endpoint and opens its H5 form with the new ids;
    // six taps on the tip within 10 s open ResourceVersionActivity.
    @Test
    public void entriesOpenTheirFormsAndTipOpensVersions() throws Exception {
        PublishActivty p = publish("13700000001", 2);
        assertTrue(tap(p, R.id.iv_zhengzufangfuan).matches(".*index\\.html#/publish/whole\\?draftHouseId=&newHouseId=\\d+&hasDraft=N"));
        assertTrue(tap(p, R.id.iv_hezufangyuan).matches(".*index\\.html#/publish/share\\?draftHouseId=&newHouseId=\\d+&hasDraft=N"));
        assertTrue(tap(p, R.id.iv_zufangxuqiu).matches(".*index\\.html#/publish/require\\?demandDraftId=&newDemandId=\\d+&hasDraft=N&imageHeadUrl="));
        assertTrue(tap(p, R.id.iv_huodong).matches(".*index\\.html#/publish/publishActive\\?activityDraftId=&newActivityId=\\d+&hasDraft=N"));
        // a second whole-house apply finds the first one's draft
        assertTrue(tap(p, R.id.iv_zhengzufangfuan).matches(".*whole\\?draftHouseId=\\d+&newHouseId=\\d+&hasDraft=Y"));
        Accounts.forgetStarted();
        for (int i = 0; i < 5; i++) {
            p.findViewById(R.id.mEggTip).performClick();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        p.findViewById(R.id.mEggTip).performClick();
        Accounts.started(ResourceVersionActivity.class);
    }

    // J12: not logged in -> login with the entry's type; no identity check -> nameCheck; no company check ->
    // companyCheck; an expired token -> login again.
    @Test
    public void gatesByLoginAndChecks() throws Exception {
        PublishActivty out = Robolectric.buildActivity(PublishActivty.class).setup().get();
        out.findViewById(R.id.iv_hezufangyuan).performClick();
        assertEquals("share", Accounts.started(LoginActivity.class).getStringExtra("type"));
        PublishActivty p = publish("13700000002", 0);
        assertTrue(tap(p, R.id.iv_huodong).endsWith("index.html#/register/nameCheck?appType=activity"));
        Accounts.register(Accounts.device(), "13700000003", "Pub", 1);
        assertTrue(tap(p, R.id.iv_zufangxuqiu).endsWith("index.html#/register/companyCheck?appType=require"));
        DolphinsUrl.baseUrl = "expired";
        Accounts.forgetStarted();
        p.findViewById(R.id.iv_zhengzufangfuan).performClick();
        assertEquals("whole", Accounts.started(LoginActivity.class).getStringExtra("type"));
    }
}
