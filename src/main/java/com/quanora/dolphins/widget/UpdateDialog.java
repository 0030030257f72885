/*
 * Implements a version update dialog whose views are looked up in onCreate, so the setters work on
 * them only after the dialog has been shown once. Callers set the message, progress and button
 * texts and listeners; the left and centre buttons exclude each other, since setting one hides the
 * other. Back and search keys are consumed, so the dialog closes only through its own buttons or
 * code.
 */
package com.quanora.dolphins.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.boxing.R;
import com.quanora.dolphins.utils.ScreenUtils;

public class UpdateDialog extends Dialog {

    private Context context;
    private ProgressBarWithText progressBar;
    private TextView selectedView;
    private View contentView;
    public long timestamp = 0;
    private LinearLayout buttonPanel;
    private Button leftButton;
    private Button rightButton;
    private Button centerButton;

    public UpdateDialog(Context context) {
        super(context, R.style.PADInputDialogTheme);
        this.context = context;
    }

    public void showSafely() {
        // Skips showing when the context is a finishing Activity, since its window is being torn
        // down.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        show();
    }


    /**
     * Needs onCreate to have run because progressBar is read without a null check; it also makes
     * the bar visible from GONE.
     */
    public void setProgressMessage(int progressId) {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setContenttext(progressId);
    }

    public void setButtonPanelVisibility(int visibility, View contentView) {
        // Acts only when the passed view is this dialog's own button panel; any other view is
        // ignored.
        if (contentView.equals(buttonPanel)) {
            buttonPanel.setVisibility(visibility);
        }
    }

    public void setCenterClickListener(View.OnClickListener onClickListener) {
        if (centerButton != null) {
            centerButton.setOnClickListener(onClickListener);
        }
    }


    public void setMessage(CharSequence itemsId) {
        // Needs the layout set in onCreate; makes the message area visible before filling it.
        findViewById(R.id.contentPanel).setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.messageTxt);
        textView.setText(itemsId);
    }

    public void setCenterButtonText(String msg) {
        if (centerButton != null) {
            // Showing the centre button hides the left one, giving a single-button layout.
            leftButton.setVisibility(View.GONE);
            centerButton.setVisibility(View.VISIBLE);
            centerButton.setText(msg);
        }
    }

    /**
     * Gets the button panel layout
     *
     * @return the button panel layout of this dialog.
     */
    public View getButtonPanel() {
        return buttonPanel;
    }

    public void setProgressVisibility(int visibility) {
        // Only GONE, VISIBLE and INVISIBLE are applied; any other value leaves the bar unchanged.
        if (visibility == View.GONE) {
            progressBar.setVisibility(View.GONE);
        } else if (visibility == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (visibility == View.INVISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }

    }

    public void setLeftClickListener(View.OnClickListener onClickListener) {
        if (leftButton != null) {
            // Giving the left button a listener hides the centre button, switching to the
            // two-button layout.
            centerButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(onClickListener);
        }
    }


    public void setLeftButtonText(String msg) {
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
            centerButton.setVisibility(View.GONE);
            leftButton.setText(msg);
        }
    }


    public void setRightClickListener(View.OnClickListener onClickListener) {
        if (rightButton != null) {
            // The right button also hides the centre button, matching the left button's two-button
            // layout.
            centerButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * 屏蔽手机上的返回键和搜索键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes these keys before any default handling, so Back cannot cancel the dialog.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Deselects and forgets any remembered selected view before the touch is dispatched
        // normally.
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = LayoutInflater.from(context).inflate(
                R.layout.version_update_layout, null);
        setContentView(contentView);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sets the window to 80% of screen width using integer math, e.g. 1080 px gives 1080*8/10
        // = 864.
        lp.width = ScreenUtils.getScreenWidth(context) * 8 / 10;
        dialogWindow.setAttributes(lp);

        progressBar = (ProgressBarWithText) contentView
                .findViewById(R.id.progressbar);

        // Null checks in the button setters guard against being called before these lookups run.
        leftButton = (Button) contentView.findViewById(R.id.leftButton);
        centerButton = (Button) contentView.findViewById(R.id.middleButton);
        rightButton = (Button) contentView.findViewById(R.id.rightButton);
        buttonPanel = (LinearLayout) contentView.findViewById(R.id.buttonPanel);
    }
}
