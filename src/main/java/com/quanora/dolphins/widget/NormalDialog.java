/*
 * Builds a themed confirmation dialog from the sweet_dialog layout, sized to 80% of the screen
 * width, with a title, a content text and either a confirm/cancel pair or a single button. The
 * layout is inflated and its views are looked up in onCreate, which Dialog runs on the first
 * show(). Until then every view field is null and the null-guarded setters do nothing, so callers
 * show the dialog before filling it in. Setting a confirm or cancel listener hides the single
 * button and reveals the chosen one.
 */
package com.quanora.dolphins.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quanora.dolphins.R;
import com.quanora.dolphins.utils.ScreenUtils;

public class NormalDialog extends Dialog {
    public TextView titleText;
    public TextView contentText;
    private Button confirmButton;
    private Button cancelButton;
    private Button singleButton;
    private View titleContainer;
    /**
     * Kept for inflating the layout, for reading the screen width, and for the finishing-Activity
     * check in safeShow.
     */
    private Context context;
    private View contentView;
    /**
     * Only 0 is ever assigned, so onCreate always inflates a new layout.
     */
    private int state = 0;
    private TextView subtitleText;
    private TextView messageText;

    public NormalDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    /**
     * Needs contentView to be set already, which is why onCreate calls it last; every setter below
     * depends on the fields it fills.
     */
    protected void bindViews() {
        titleContainer = contentView.findViewById(R.id.ll_title);
        titleText = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        confirmButton = (Button) contentView.findViewById(R.id.btn_red);
        cancelButton = (Button) contentView.findViewById(R.id.btn_blue);
        singleButton = (Button) contentView.findViewById(R.id.btn_red_single);
        subtitleText = (TextView) contentView.findViewById(R.id.tv_content_msg);
        messageText = (TextView) contentView.findViewById(R.id.tv_message);
    }

    public void setContentTextSize(float size) {
        if (contentText != null) {
            contentText.setTextSize(size);
        }
    }

    public void setCancelTextColor(int color) {
        if (cancelButton != null) {
            cancelButton.setTextColor(color);
        }
    }

    /**
     * Only attaches the listener; the single button's visibility is left to the layout and to the
     * confirm/cancel setters.
     */
    public void setSingleClickListener(View.OnClickListener listener) {
        if (singleButton != null) {
            singleButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(String title) {
        if (titleText != null) {
            // Only the first call with a hidden title changes visibility: it shows this title view
            // and hides the ll_title container in its place.
            if (titleText.getVisibility() != View.VISIBLE) {
                titleText.setVisibility(View.VISIBLE);
                if (titleContainer != null) {
                    titleContainer.setVisibility(View.GONE);
                }
            }
            titleText.setText(title);
        }
    }

    public void safeShow() {
        // Shows for a null or non-Activity context; for an Activity, only while it is not
        // finishing, otherwise the call does nothing.
        if (context == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) {
            show();
        }
    }

    /**
     * 显示确定按钮并设置监听器
     *
     * @param clickListener 点击监听器
     */
    public void setConfirmClickListener(View.OnClickListener clickListener) {
        if (confirmButton != null) {
            // Confirm and single buttons are treated as alternatives, so revealing confirm removes
            // the single button.
            singleButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置文字内容
     */
    public void setContentText(String content) {
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    /**
     * 显示取消按钮并设置监听器
     *
     * @param clickListener 点击监听器
     */
    public void setCancelClickListener(View.OnClickListener clickListener) {
        if (cancelButton != null) {
            singleButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置确定按钮显示文字
     *
     * @param s 显示文字
     */
    public void setConfirmText(String s) {
        if (confirmButton != null)
            confirmButton.setText(s);
    }

    /**
     * 设置单击按钮显示的文字
     *
     * @param s 显示文字
     */
    public void setSingleText(String s) {
        if (singleButton != null) {
            singleButton.setText(s);
        }
    }

    /**
     * 设置取消按钮显示文字
     *
     * @param s 显示文字
     */
    public void setCancelText(String s) {
        if (cancelButton != null)
            cancelButton.setText(s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With state always 0, contentView is inflated here before it is attached, with no parent.
        if (state == 0) {
            contentView = LayoutInflater.from(context).inflate(R.layout.sweet_dialog,null);
        }
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Multiplying before dividing keeps integer precision, e.g. 1080 px gives 8640 / 10 = 864
        // px.
        int dialogWidth = ScreenUtils.getScreenWidth(context) * 8 / 10;
        lp.width = dialogWidth;
        dialogWindow.setAttributes(lp);
        // Runs after setContentView so the views are attached; from here on the setters take
        // effect.
        bindViews();
    }
}
