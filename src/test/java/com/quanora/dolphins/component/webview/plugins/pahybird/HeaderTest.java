/*
 * Drives the Header plugin on one WebActivity and reads the toolbar fields the activity exposes.
 * The two setHeader calls run in order, so the second shows what a later call resets: the left
 * text hides when not given, and an absent title falls back to default_web_title. statusBarSwitch
 * then toggles the toolbar and the separator line together.
 */
package com.quanora.dolphins.component.webview.plugins.pahybird;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderTest {
    /** J21: setHeader sets the title bar and its buttons call the page back; statusBarSwitch hides and shows it. */
    @Test
    public void setHeaderAndStatusBarSwitch() {
        WebActivity page = Screens.openPage("index.html#/publish/whole");
        Screens.call(page, "Header.setHeader", "{\"title\":\"发布整租\",\"isBack\":\"true\",\"leftText\":\"取消\","
                + "\"leftCallback\":\"onCancel\",\"rightText\":\"保存\",\"rightCallback\":\"onSave\"}");
        assertEquals("发布整租", page.mTitleView.getText().toString());
        // With leftText given, mBackBtn stays gone even though isBack is "true".
        assertEquals(View.GONE, page.mBackBtn.getVisibility());
        assertEquals(View.VISIBLE, page.mLeftText.getVisibility());
        assertEquals("取消", page.mLeftText.getText().toString());
        assertEquals(View.VISIBLE, page.mRightText.getVisibility());
        assertEquals("保存", page.mRightText.getText().toString());
        // ll_r and ll_l are the right and left tap areas. Each click answers with the callback
        // name given to setHeader and empty data.
        Screens.tap(page.findViewById(R.id.ll_r));
        assertEquals("javascript:$$.platformAdapter.callback('onSave',null,'')", Screens.lastJs(page));
        Screens.tap(page.findViewById(R.id.ll_l));
        assertEquals("javascript:$$.platformAdapter.callback('onCancel',null,'')", Screens.lastJs(page));

        // No back and a share icon on the right; an empty title shows the default one.
        Screens.call(page, "Header.setHeader", "{\"isBack\":\"false\",\"rightIcon\":\"share\"}");
        assertEquals(page.getString(R.string.default_web_title), page.mTitleView.getText().toString());
        assertEquals(View.GONE, page.mBackBtn.getVisibility());
        assertEquals(View.GONE, page.mLeftText.getVisibility());
        // rightIcon "share" shows the image button mRightBtn in place of mRightText.
        assertEquals(View.VISIBLE, page.mRightBtn.getVisibility());
        assertEquals(View.GONE, page.mRightText.getVisibility());

        // show "N" hides both the toolbar and web_separate_line, and "Y" shows both again.
        Screens.call(page, "Header.statusBarSwitch", "{\"show\":\"N\"}");
        assertEquals(View.GONE, page.mToolbar.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.web_separate_line).getVisibility());
        Screens.call(page, "Header.statusBarSwitch", "{\"show\":\"Y\"}");
        assertEquals(View.VISIBLE, page.mToolbar.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_separate_line).getVisibility());
    }
}
