/*
 * Extends an edit text into a search box with a centred hint, a clear icon and an Enter-to-search
 * callback. While the field is not flagged focusedEmpty, onDraw shifts the canvas to centre the
 * hint and left icon. Gaining focus while empty sets the flag, and the drawables are then redrawn
 * with the clear icon on the right. afterTextChanged shows the clear icon only while there is
 * text, onTouchEvent clears the text when a release lands on that icon, and onKey hides the
 * keyboard and reports the query when Enter is pressed.
 */
package com.quanora.dolphins.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quanora.dolphins.R;

public class SearchEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {
    private Drawable leftIcon;
    private Drawable clearDrawable;
    /**
     * clearDrawable is the drawable from the attribute; clearIcon is what gets drawn, and it is
     * null while the field is empty.
     */
    private Drawable clearIcon;
    /**
     * Set only by focus changes that happen while the text is empty; it selects which drawing
     * branch onDraw takes.
     */
    private boolean focusedEmpty = false;
    private Drawable[] compoundDrawables;
    private int touchX, touchY;
    private Rect clearBounds;
    /**
     * Records whether the last key was Enter, so the focus change that follows a search does not
     * flip focusedEmpty.
     */
    private boolean enterPressed = false;
    private OnSearchClickListener searchClickListener;

    public SearchEditText(Context context) {
        this(context, null);
        this.registerListeners();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        this.readAttributes(context, attrs);
        this.registerListeners();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(context, attrs);
        this.registerListeners();
    }

    private void registerListeners() {
        this.setOnFocusChangeListener(this);
        this.setOnKeyListener(this);
        this.addTextChangedListener(this);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads the first attribute of the SearchEditText styleable as the clear drawable.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SearchEditText);
        if (array != null) {
            clearDrawable = array.getDrawable(0);
            // TypedArray must be recycled
            array.recycle();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // show the clear icon only while there is text
        if (this.length() < 1)
            clearIcon = null;
        else
            clearIcon = clearDrawable;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusedEmpty) {
            // Drops the clear icon whenever the text is empty, then sets the left and right
            // drawables on every draw.
            if (this.length() < 1)
                this.clearIcon = null;
            this.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, clearIcon, null);
            super.onDraw(canvas);
        } else {
            if (compoundDrawables == null) {
                // The drawables are captured once, and the left one is kept as the icon that gets
                // centred.
                compoundDrawables = this.getCompoundDrawables();
            }
            if (leftIcon == null) {
                leftIcon = compoundDrawables[0];
            }
            // center the left icon and hint horizontally
            float textWidth = this.getPaint().measureText(this.getHint().toString());
            int drawablePadding = this.getCompoundDrawablePadding();
            float bodyWidth = textWidth + leftIcon.getIntrinsicWidth() + drawablePadding;
            canvas.translate((this.getWidth() - bodyWidth - this.getPaddingLeft() - this.getPaddingRight()) / 2, 0);
            super.onDraw(canvas);
        }
    }

    // interface android.view.View$OnFocusChangeListener
    @Override
    public void onFocusChange(View view, boolean b) {
        // A focus change caused by Enter leaves the current state unchanged.
        if (enterPressed)
            return;
        String text = this.getText().toString();
        // Only an empty field updates the flag, so gaining focus enters the focused branch and
        // losing it returns to the centred layout.
        if (TextUtils.isEmpty(text))
            this.focusedEmpty = b;
    }

    // interface android.view.View$OnKeyListener
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        this.enterPressed = i == KeyEvent.KEYCODE_ENTER;
        // Fires on the down half of Enter only, and only when a listener is set; both halves still
        // update enterPressed.
        if(this.enterPressed && this.searchClickListener != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(manager.isActive()) {
                manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
            this.searchClickListener.onSearchClick(view, this.getText().toString());
        }
        // Returning false lets the edit text's default key handling run as well.
        return false;
    }

    // interface android.text.TextWatcher
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a clear icon, touches go straight to the normal handling.
        if (clearIcon != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    touchX = (int) event.getRawX();
                    touchY = (int) event.getRawY();
                    if (clearBounds == null) {
                        clearBounds = new Rect();
                    }
                    this.getGlobalVisibleRect(clearBounds);
                    // The hit area is the view's visible rectangle narrowed to one icon width at
                    // its right edge, checked against the raw touch point.
                    clearBounds.left = clearBounds.right - clearIcon.getIntrinsicWidth();
                    if (clearBounds.contains(touchX, touchY)) {
                        // Clearing the text runs afterTextChanged, which removes the clear icon.
                        this.setText("");
                    }
                    break;
            }
            // The touch is still passed on, so focus and the cursor behave as usual.
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setOnSearchClickListener(OnSearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    /**
     * Receives the view and its text when Enter is pressed.
     */
    public static interface OnSearchClickListener {
        public void onSearchClick(View view, String query);
    }
}
