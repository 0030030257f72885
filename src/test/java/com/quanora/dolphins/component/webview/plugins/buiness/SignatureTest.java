/*
 * Drives the Signature and Activity plugin actions from one page and checks where each answer flag
 * sends the user. Flag "9" starts an activity whose type extra names the action. Flags "900" and
 * "902" open a new WebActivity on a register check page whose appType names the action. Both loops
 * share the page, so each check waits with Screens.later before calling.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J29 Signature and Activity (Signature.showPdf: ContractTest). */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
    @Test
    public void flagsOpenSignInOrTheCheckPages() throws Exception {
        WebActivity page = Screens.openPage("index.html#/walk");
        String[][] calls = {{"Signature.startSign", "sign"}, {"Signature.startColle", "colle"},
                {"Activity.joinActivity", "joinActivity"}, {"Activity.tabActivity", "myTabAcitivity"}};
        for (String[] call : calls) {
            Screens.call(page, call[0], "{\"flag\":\"9\",\"msg\":\"请先登录\"}");
            // getNextStartedActivity takes one recorded intent off the list, so each iteration
            // reads only the jump its own call made. Only the type extra is compared here, not the
            // target class.
            assertEquals(call[1], shadowOf(page).getNextStartedActivity().getStringExtra("type"));
        }
        String[][] checks = {{"Signature.startSign", "900", "nameCheck?appType=sign"}, {"Activity.joinActivity", "902", "companyCheck?appType=joinActivity"}};
        for (String[] check : checks) {
            Screens.later(); // pages ignore a jump within 2 s of the last one
            Screens.call(page, check[0], "{\"flag\":\"" + check[1] + "\"}");
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
            // The url is also the assertion message, so a failure prints it in full. Only its
            // suffix is compared, which leaves the module's base path unchecked.
            assertTrue(next.getStringExtra("url"), next.getStringExtra("url").endsWith("index.html#/register/" + check[2]));
        }
    }
}
