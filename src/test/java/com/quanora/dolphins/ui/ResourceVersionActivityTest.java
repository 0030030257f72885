/*
 * Checks the hidden version screen. It waits for the preinstalled "dolphin" module to be recorded,
 * then opens the publish menu from the main screen's centre tab. It taps the tip five times,
 * confirms nothing opens, and opens the version screen with the sixth tap. It then binds every
 * item of its list into a key-to-value map and compares the seven settings shown.
 */
package com.quanora.dolphins.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.widget.BottomBar;
import com.quanora.framework.pahybrid.db.FinanceDBController;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ResourceVersionActivityTest {

    /** J12, J13: six taps on the publish tip within 10 s (five do nothing) list the installed module and the settings. */
    @Test
    public void sixTapsOnThePublishTipListTheInstalledModuleAndSettings() throws Exception {
        DolphinsMainActivity main = Screens.openMain();
        // The version list reads this module record, so the screen is opened only after the record
        // exists.
        Await.until("the preinstalled module", () -> FinanceDBController.getInstance().getModuleDao().getModule("dolphin") != null);
        ((BottomBar) main.findViewById(R.id.dolphins_bottom_bar)).getTab(2).performClick();
        PublishActivty publish = Robolectric.buildActivity(PublishActivty.class, Screens.started(PublishActivty.class)).setup().get();
        Screens.later();
        for (int k = 0; k < 5; k++) {
            publish.findViewById(R.id.mEggTip).performClick();
        }
        // After five taps no activity has been started.
        assertNull(shadowOf(publish).getNextStartedActivity());
        publish.findViewById(R.id.mEggTip).performClick();
        ResourceVersionActivity versions = Robolectric.buildActivity(ResourceVersionActivity.class,
                Screens.started(ResourceVersionActivity.class)).setup().get();
        // Lets the version screen finish its posted loading before the list is read.
        ShadowLooper.idleMainLooper();

        RecyclerView list = (RecyclerView) versions.findViewById(R.id.recycler_view);
        Map<String, String> rows = new LinkedHashMap<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Each position gets a holder created and bound directly, so every item is read whether or
        // not it would be laid out on screen.
        for (int k = 0; k < adapter.getItemCount(); k++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(k));
            adapter.bindViewHolder(holder, k);
            View row = holder.itemView;
            // Rows are keyed by their label text. A repeated label would overwrite an earlier row,
            // so the size check below also proves the seven labels are distinct.
            rows.put(((TextView) row.findViewById(R.id.key)).getText().toString(), ((TextView) row.findViewById(R.id.value)).getText().toString());
        }
        assertEquals(7, rows.size());
        assertEquals("海豚租房", rows.get("应用名称"));
        String versionName = versions.getPackageManager().getPackageInfo(versions.getPackageName(), 0).versionName;
        // A null `versionName` is expected to show as an empty string.
        assertEquals(versionName == null ? "" : versionName, rows.get("版本号"));
        // The actual value is the failure message. It must be one of 1000, 1001 or 1002.
        assertTrue(rows.get("h5资源版本号"), rows.get("h5资源版本号").matches("100[0-2]"));
        assertEquals("false", rows.get("是否加载在线H5资源"));
        assertEquals("stg2", rows.get("使用环境"));
        assertEquals("true", rows.get("是否更新资源包"));
        assertEquals("false", rows.get("是否使用https"));
    }
}
