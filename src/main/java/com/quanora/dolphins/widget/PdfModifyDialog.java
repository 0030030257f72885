/*
 * Builds a themed dialog from the popupwindow_modify_pdf layout at 80% of the screen width, with a
 * title, content text, confirm/cancel buttons and a message area that falls back to a hint when
 * there is no message. As with NormalDialog, the layout is inflated and the views are bound in
 * onCreate on the first show(). Before that every view field is null and the setters do nothing,
 * so the dialog is shown before it is filled.
 */
package com.quanora.dolphins.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quanora.dolphins.R;
import com.quanora.dolphins.utils.ScreenUtils;

public class PdfModifyDialog extends Dialog {
    public TextView titleText;
    public TextView contentText;
    private Button confirmButton;
    private Button cancelButton;
    private Button singleButton;
    private View titleContainer;
    private Context context;
    private View contentView;
    /**
     * Only 0 is ever assigned, so onCreate always inflates a new layout.
     */
    private int state = 0;

    /**
     * emptyHint is the tv_content_msg view, shown in place of messageText when no message is
     * given.
     */
    private TextView emptyHint;
    private TextView messageText;

    public PdfModifyDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    /**
     * Needs contentView, so onCreate calls it after inflating; the setters depend on the fields it
     * fills.
     */
    protected void bindViews() {
        titleContainer = contentView.findViewById(R.id.ll_title);
        titleText = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        confirmButton = (Button) contentView.findViewById(R.id.btn_red);
        cancelButton = (Button) contentView.findViewById(R.id.btn_blue);
        singleButton = (Button) contentView.findViewById(R.id.btn_red_single);
        emptyHint = (TextView) contentView.findViewById(R.id.tv_content_msg);
        messageText = (TextView) contentView.findViewById(R.id.tv_message);
    }

    /**
     * 显示确定按钮并设置监听器
     *
     * @param clickListener 点击监听器
     */
    public void setConfirmClickListener(View.OnClickListener clickListener) {
        if (confirmButton != null) {
            // Revealing confirm hides the single button, which is treated as its alternative.
            singleButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(String title) {
        if (titleText != null) {
            // Only when the title is hidden: it is shown and the ll_title container is hidden in
            // its place.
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
        // finishing.
        if (context == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) {
            show();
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
     * 设置文字内容
     */
    public void setContentText(String content) {
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    public void setMessageText(String msg) {
        // The contentText check stands in for "views are bound"; before the first show nothing
        // changes.
        if (contentText != null){
            // TextUtils.isEmpty treats null like "", so both show the hint and hide the message;
            // any other text hides the hint and is shown as the message.
            if (!TextUtils.isEmpty(msg)){
                emptyHint.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(msg);
            }else{
                emptyHint.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (state == 0) {
            // With state always 0, a new layout is inflated here with no parent.
            contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_modify_pdf,null);
        }
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Integer arithmetic with the multiply first, e.g. 720 px gives 5760 / 10 = 576 px.
        int dialogWidth = ScreenUtils.getScreenWidth(context) * 8 / 10;
        lp.width = dialogWidth;
        dialogWindow.setAttributes(lp);
        // Runs after setContentView, so the setters take effect from here on.
        bindViews();
    }
}
