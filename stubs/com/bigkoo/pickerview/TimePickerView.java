// Stand-in for Android-PickerView 3.x (not served by any registry here): wheels for the date and time fields chosen by setType (year, month, day, hours, minutes, seconds); the chosen Date goes to the listener on submit.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final OnTimeSelectListener mListener;
    private final Calendar mDate;
    private final NumberPicker[] mWheels = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        super(builder);
        mListener = builder.listener;
        mDate = (Calendar) builder.date.clone();
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) continue;
            final String label = LABELS[i];
            mWheels[i] = addWheel(ranges[i][0], ranges[i][1]);
            mWheels[i].setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (value < 10 ? "0" : "") + value + label;
                }
            });
            mWheels[i].setValue(mDate.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        if (mWheels[0] != null) mWheels[0].setOnValueChangedListener(dayRange);
        if (mWheels[1] != null) mWheels[1].setOnValueChangedListener(dayRange);
        updateDays();
    }

    /** Reads the wheels into a copy of the start date; fields without a wheel keep the start date's value. */
    private Calendar chosen() {
        Calendar c = (Calendar) mDate.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (mWheels[i] != null) c.set(FIELDS[i], mWheels[i].getValue() - (i == 1 ? 1 : 0));
        }
        return c;
    }

    /** The day wheel ends at the last day of the chosen month. */
    private void updateDays() {
        if (mWheels[2] == null) return;
        int day = mWheels[2].getValue();
        Calendar c = chosen();
        c.set(Calendar.DAY_OF_MONTH, 1);
        mWheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        mWheels[2].setValue(day);
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = chosen();
        if (mWheels[2] == null) c.set(Calendar.DAY_OF_MONTH, Math.min(mDate.get(Calendar.DAY_OF_MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mListener.onTimeSelect(c.getTime(), v);
    }

    /** Shows the picker (the animation flag is not used by this stand-in). */
    public void show(boolean withAnim) {
        show();
    }

    public static class Builder extends BasePickerView.Builder<Builder> {
        private final OnTimeSelectListener listener;
        private Calendar date = Calendar.getInstance();
        private boolean[] type = {true, true, true, true, true, true};

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /** Text size of the wheels, in sp. */
        public Builder setContentSize(int size) {
            textSize = size;
            return this;
        }

        /** The date and time the wheels start on. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** Which wheels to show: year, month, day, hours, minutes, seconds. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** The colour of the lines around the centre row; NumberPicker draws its own. */
        public Builder setDividerColor(int color) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
