// Stand-in for Android-PickerView 3.x (not served by any registry here): one to three option wheels; the selected indexes go to the listener on submit.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener mListener;
    private final List<NumberPicker> mPickers = new ArrayList<>();
    private int[] mSelect = new int[3];

    private OptionsPickerView(Builder builder) {
        super(builder);
        mListener = builder.listener;
    }

    /** One wheel. */
    public void setPicker(List<T> options1) {
        setNPicker(options1, null, null);
    }

    /** Up to three wheels that do not depend on each other; a null list leaves its wheel out. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        clearWheels();
        mPickers.clear();
        for (List<T> options : java.util.Arrays.asList(options1, options2, options3)) {
            if (options == null) continue;
            String[] shown = new String[Math.max(1, options.size())];
            shown[0] = "";
            for (int i = 0; i < options.size(); i++) shown[i] = String.valueOf(options.get(i));
            NumberPicker wheel = addWheel(0, shown.length - 1);
            wheel.setDisplayedValues(shown);
            mPickers.add(wheel);
        }
        applySelection();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mSelect = new int[]{option1, option2, option3};
        applySelection();
    }

    private void applySelection() {
        for (int i = 0; i < mPickers.size(); i++) {
            mPickers.get(i).setValue(mSelect[i]); // out of range values are clamped to the list
        }
    }

    @Override
    protected void onSubmit(View v) {
        int[] chosen = new int[3];
        for (int i = 0; i < mPickers.size(); i++) chosen[i] = mPickers.get(i).getValue();
        mListener.onOptionsSelect(chosen[0], chosen[1], chosen[2], v);
    }

    public static class Builder extends BasePickerView.Builder<Builder> {
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /** Text size of the wheels, in sp. */
        public Builder setContentTextSize(int size) {
            textSize = size;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
