/*
 * Draws a progress bar with its percentage written in white 13dp text just past the filled end.
 * setContenttext updates the progress and the label together; onDraw places the label and pulls it
 * back inside the right edge when it would overflow. When the layout gives no exact size, the bar
 * defaults to the screen width and an 18dp height.
 */
package com.quanora.dolphins.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.quanora.dolphins.utils.CommonUtil;

public class ProgressBarWithText extends ProgressBar {
    private int screenWidth;
    public String percentText = "0%";
    private Paint paint;
    private Context context;

    public ProgressBarWithText(Context context) {
        this(context, null);
    }

    public ProgressBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The max is fixed at 100, so onDraw reads progress directly as a percentage.
        setMax(100);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(CommonUtil.dpToPx(context, 13));
        // The screen width is read once here and used as the default measured width.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                // The bar takes its default but never exceeds the parent's limit, e.g. a 1080
                // default under an AT_MOST 900 gives 900.
                result = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The label is skipped only while it reads exactly "0%".
        if (!TextUtils.equals(percentText, "0%")) {
            float textWidth = paint.measureText(percentText, 0, percentText.length());

            // x = progress share of the width plus 2dp, e.g. 40 on a 1000 px bar gives 400 px +
            // 2dp.
            float strLeft = (1.0f * getProgress() / 100.0f) * getMeasuredWidth() + CommonUtil.dpToPx(context, 2);
            // keep the text inside the bar's right edge
            if (textWidth + strLeft > getWidth()) {
                // Right-aligns the label 2dp inside the bar, e.g. 1000 - 60 - 2dp for a 60 px
                // label.
                strLeft = getWidth() - textWidth - CommonUtil.dpToPx(context, 2);
            }
            float textX = strLeft;
            // Adding half of (|ascent| - descent) to the mid height centres the glyphs vertically
            // on the bar.
            float textY = 1.0f * getHeight() / 2 + (Math.abs(paint.ascent()) - paint.descent()) / 2.0f;
            canvas.drawText(percentText, textX, textY, paint);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = screenWidth;
        // Used when the height spec is UNSPECIFIED, or as the upper bound under AT_MOST.
        int defaultHeight = CommonUtil.dpToPx(context, 18);
        setMeasuredDimension(measureSize(defaultWidth, widthMeasureSpec),
                measureSize(defaultHeight, heightMeasureSpec));
    }

    public void setContenttext(int position) {
        // ProgressBar clamps the bar to 0..100, while the label below shows the raw position.
        setProgress(position);
        this.percentText = position + "%";
        invalidate();
    }

}
