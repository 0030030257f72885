package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;

import com.quanora.dolphins.component.webview.Pages;
import com.quanora.dolphins.model.envent.TabEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Pages.RecordingWebView.class)
public class HomeTest {
    public static class Tabs {
        final List<String> asked = new ArrayList<>();

        @Subscribe
        public void on(TabEvent e) {
            asked.add(ReflectionHelpers.getField(e, "type"));
        }
    }

    /** J22: selecteTAB posts the tab the page asks for (no screen of the app subscribes to it). */
    @Test
    public void selecteTabPostsTheTab() {
        Pages.reset();
        Tabs tabs = new Tabs();
        EventBus.getDefault().register(tabs);
        try {
            Pages.call(Pages.open("index.html#/my"), "Home.selecteTAB", "{\"type\":\"walk\"}");
            assertEquals("[walk]", tabs.asked.toString());
        } finally {
            EventBus.getDefault().unregister(tabs);
        }
    }
}
