// Stand-in for Android-PickerView 3.x (not served by any registry here): a bottom dialog with a title bar (cancel, title, submit) above a row of NumberPicker wheels, built in code.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Builds a dialog in code and pins it to the bottom of the window: a bar with cancel, title and
 * submit buttons sits above a row of NumberPicker wheels that subclasses fill through addWheel and
 * clearWheels. Either button dismisses the dialog, but only submit calls onSubmit first.
 */
public abstract class BasePickerView {
    protected final Context context;
    private final Dialog mDialog;
    private final LinearLayout mWheels;
    private final int mTextColor;
    private final int mTextSize;

    protected BasePickerView(Builder<?> builder) {
        context = builder.context;
        mTextColor = builder.textColorCenter;
        mTextSize = builder.textSize;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        final Button cancel = button("取消", builder.cancelColor);
        final Button submit = button("确定", builder.submitColor);
        TextView titleView = new TextView(context);
        titleView.setText(builder.title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        mWheels = new LinearLayout(context);
        root.addView(mWheels);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == submit) onSubmit(v);
                mDialog.dismiss();
            }
        };
        cancel.setOnClickListener(click);
        submit.setOnClickListener(click);
    }

    private Button button(String text, int color) {
        Button b = new Button(context);
        b.setText(text);
        b.setTextColor(color);
        b.setBackgroundColor(Color.TRANSPARENT);
        return b;
    }

    /** Adds a wheel of the values min..max to the row. */
    protected NumberPicker addWheel(int min, int max) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setWrapSelectorWheel(false);
        // NumberPicker has setTextColor and setTextSize only from API 29, so on older devices the
        // builder's centre text colour and text size are not applied.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(mTextColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, context.getResources().getDisplayMetrics()));
        }
        mWheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    protected void clearWheels() {
        mWheels.removeAllViews();
    }

    /** The submit button was pressed (v); hand the wheels' values to the listener. */
    protected abstract void onSubmit(View v);

    public void show() {
        mDialog.show();
    }

    /** The settings both pickers' builders share; B is the builder itself, so calls chain. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        protected final Context context;
        private String title = "";
        private int submitColor = Color.BLUE, cancelColor = Color.BLUE, textColorCenter = Color.BLACK;
        protected int textSize = 18;

        protected Builder(Context context) {
            this.context = context;
        }

        public B setTitleText(String title) {
            this.title = title;
            return (B) this;
        }

        public B setSubmitColor(int color) {
            submitColor = color;
            return (B) this;
        }

        public B setCancelColor(int color) {
            cancelColor = color;
            return (B) this;
        }

        public B setTextColorCenter(int color) {
            textColorCenter = color;
            return (B) this;
        }

        /** Whether labels show only on the centre row; NumberPicker rows each carry their own. */
        public B isCenterLabel(boolean centerLabel) {
            return (B) this;
        }
    }
}
