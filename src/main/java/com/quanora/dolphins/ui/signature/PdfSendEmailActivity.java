/*
 * Builds an ACTION_SEND intent typed application/pdf. The typed address is the recipient, the
 * "name" extra is the subject and the local file is the attachment. The user then picks a mail app
 * from a chooser. The toolbar's back button finishes the activity, and its right button does
 * nothing.
 */
package com.quanora.dolphins.ui.signature;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.PublicActivity;
import com.quanora.dolphins.base.ToolBarListener;

import java.io.File;

/**
 * 发送合同到邮箱: extras "url" (local PDF path) and "name" (file name).
 */
@Instrumented
public class PdfSendEmailActivity extends PublicActivity {
    EditText mPdfSendEl;
    ImageView mPdfSendClose;
    Button mPdfSend;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pdf_send_email;
    }

    void clear() {
        // Empties the address field so a new recipient can be typed.
        mPdfSendEl.setText("");
    }

    void send() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        // EXTRA_EMAIL takes a string array; trimming removes surrounding spaces, but an empty
        // field still sends an empty address.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mPdfSendEl.getText().toString().trim()});
        intent.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("name"));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getIntent().getStringExtra("url"))));
        // A chooser is shown every time, so the user picks the mail app each time.
        startActivity(Intent.createChooser(intent, "选择邮箱"));
    }

    @Override
    protected ToolBarListener setToolBarListener() {
        return new ToolBarListener() {
            @Override
            public void navigationOnClick() {
                // Back in the toolbar simply closes this screen.
                finish();
            }

            @Override
            public void rightButtonClick() {
            }
        };
    }
}
