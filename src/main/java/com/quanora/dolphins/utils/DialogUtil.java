/*
 * Builds the app's modal loading dialog from a layout resource. The dialog shows a spinning image
 * and a short message. It is sized to a fixed 155 by 110 dp box. The caller receives the Dialog
 * unshown and must call show() and later dismiss() itself.
 */
package com.quanora.dolphins.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanora.dolphins.R;

/**
 * 说明：对话框工具类
 */

public class DialogUtil {


    /**
     * 创建加载框
     *
     * @param context
     * @param msg
     * @param cancel
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancel) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the view is attached to a window only when setContentView
        // runs below.
        View v = inflater.inflate(R.layout.dialog_loading, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loadanim);
        // Software layering is set on the container that becomes the dialog's content.
        layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ImageView progress = (ImageView) v.findViewById(R.id.img);
        TextView loadingText = (TextView) v.findViewById(R.id.tipTextView);
        String content = msg;
        // A null or empty msg falls back to the text_loading string resource.
        if (TextUtils.isEmpty(msg)) {
            content = context.getString(R.string.text_loading);
        }
        progress.startAnimation(animation);
        loadingText.setText(content);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        // One flag drives both back-key cancelling and tap-outside cancelling, so a non-cancelable
        // loader blocks both.
        loadingDialog.setCancelable(cancel);
        loadingDialog.setCanceledOnTouchOutside(cancel);
        loadingDialog.setContentView(layout);// 设置布局
        // Width and height are written after setContentView and pushed back with setAttributes.
        // The dp values are converted to pixels by CommonUtil.dpToPx.
        WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(context, 155.0F);
        params.height = CommonUtil.dpToPx(context, 110.0F);
        loadingDialog.getWindow().setAttributes(params);
        return loadingDialog;
    }

}
