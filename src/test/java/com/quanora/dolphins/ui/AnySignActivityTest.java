package com.quanora.dolphins.ui;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.quanora.dolphins.Screens;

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
    public void opensTheSignatureDialog() {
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
        assertTrue(Screens.showing(dialog.getWindow().getDecorView(), "请签名 Li Lei") != null);
    }
}
