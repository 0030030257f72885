/*
 * Starts AnySignActivity with a stored backend token and the extras a contract signing needs, then
 * signs. The activity opens a dialog at setup. The test finds its canvas as the sibling after the
 * caption naming the signer, draws one stroke with a down and an up touch, and confirms. The
 * confirmation goes to the server, so the test waits for the toast carrying the server's refusal.
 */
package com.quanora.dolphins.ui;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.Backend;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.utils.UserSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnySignActivityTest {

    /** J34 */
    @Test
    public void opensTheSignatureDialogAndSubmitsTheSignature() throws Exception {
        // The token is stored under userToken before launch, so the submission goes out as this
        // registered user.
        UserSPUtil.putValue(RuntimeEnvironment.getApplication(), "userToken", Backend.register("dev-sign", "13900000201", "Li Lei", 2));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnySignActivity.class);
        intent.putExtra("contractId", "C201");
        intent.putExtra("keyword", "Tenant (signature):");
        intent.putExtra("signKey", "0123456789abcdef");
        intent.putExtra("channel", "999999");
        intent.putExtra("idCard", "110105199001010011");
        intent.putExtra("kwPos", "right");
        intent.putExtra("name", "Li Lei");
        Robolectric.buildActivity(AnySignActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View name = Screens.showing(dialog.getWindow().getDecorView(), "请签名 Li Lei");
        assertTrue(name != null);
        // A confirmed signature goes to the server, whose answer is shown: this user has no contract C201.
        View canvas = ((ViewGroup) name.getParent()).getChildAt(1);
        // A down at (10,10) and an up at (80,40) ten ms later give the canvas a stroke to submit.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 80, 40, 0));
        Screens.showing(dialog.getWindow().getDecorView(), "确定").performClick();
        Await.until("the server's answer", () -> "合同不存在".equals(Screens.toast()));
    }
}
