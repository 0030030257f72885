/*
 * Implements a search box that draws its left icon and hint centred while unfocused and empty, and
 * left-aligned once focused. Focus changes only update the drawing flag while the box is empty and
 * Enter was not the last key, so a box holding text keeps its current layout. Text changes choose
 * whether the styled clear icon appears on the right; onDraw applies it and onTouchEvent clears
 * the text when a release lands on it. Pressing Enter hides the soft keyboard and hands the
 * current text to the registered search listener.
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

/**
 * 搜索框
 */
public class SearchWebEditText extends AppCompatEditText implements View.OnFocusChangeListener,
	View.OnKeyListener, TextWatcher
{
	/**
	 * Drawing mode read by onDraw: true draws left-aligned with the clear icon, false centres icon
	 * and hint.
	 */
	private boolean hasFocus = false;
	private boolean enterPressed = false;
	/**
	 * Compound drawables captured on the first unfocused draw, before onDraw replaces them with
	 * leftDrawable and rightDrawable.
	 */
	private Drawable[] compoundDrawables;

	private Drawable leftDrawable;
	private Drawable rightDrawable;
	/**
	 * Taken from index 0 of the SearchEditText styleable; may be null when the attribute is not
	 * set.
	 */
	private Drawable clearIcon;

	private int lastTouchX;
	private int lastTouchY;
	private Rect touchRect;
	private OnSearchClickListener searchClickListener;

	public SearchWebEditText(Context context)
	{
		this(context, null);
		initListeners();
	}

	public SearchWebEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
		readStyleAttributes(context, attrs);
		initListeners();
	}

	public SearchWebEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		readStyleAttributes(context, attrs);
		initListeners();
	}

	private void initListeners()
	{
		setOnFocusChangeListener(this);
		setOnKeyListener(this);
		this.addTextChangedListener(this);
	}

	private void readStyleAttributes(Context context, AttributeSet attrs)
	{
		TypedArray attributes = context.obtainStyledAttributes(attrs,
			R.styleable.SearchEditText);

		if (attributes != null)
		{
			clearIcon = attributes.getDrawable(0);
			attributes.recycle();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Skipped after Enter or while text is present, so submitting or leaving a filled box does
		// not switch back to the centred layout.
		if (!enterPressed && TextUtils.isEmpty(getText().toString()))
		{
			this.hasFocus = hasFocus;
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		// Recomputed on every key event, so any later key clears it and focus changes are honoured
		// again.
		enterPressed = (keyCode == KeyEvent.KEYCODE_ENTER);

		if (enterPressed && searchClickListener != null)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				InputMethodManager inputMethodManager =
					(InputMethodManager) view.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);

				if (inputMethodManager.isActive())
				{
					inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
				}

				searchClickListener.onSearchClick(view, getText().toString());
			}
		}

		// Returning false lets the normal editing path handle the key as well.
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Shows the clear icon only while there is text; it reaches the screen on the next focused
		// draw.
		if (length() < 1)
		{
			rightDrawable = null;
		} else
		{
			rightDrawable = clearIcon;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (hasFocus)
		{
			if (length() < 1)
			{
				rightDrawable = null;
			}
			setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
			super.onDraw(canvas);
		} else
		{
			// 未获得焦点时，将左侧图标和提示文字整体居中绘制
			if (compoundDrawables == null)
			{
				compoundDrawables = getCompoundDrawables();
			}
			if (leftDrawable == null)
			{
				// Reuses the left drawable from the layout as the icon to centre.
				leftDrawable = compoundDrawables[0];
			}
			float textWidth = getPaint().measureText(getHint().toString());
			int drawablePadding = getCompoundDrawablePadding();
			float bodyWidth = textWidth + leftDrawable.getIntrinsicWidth()
				+ drawablePadding;
			// Shifts by half the unused width; for width 400, paddings 20 and 20, hint 100, icon
			// 40 and drawable padding 10, the body is 150 wide and the shift is (400-150-40)/2 =
			// 105.
			canvas.translate(
				(getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2, 0);
			super.onDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (rightDrawable != null)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				lastTouchX = (int) event.getRawX();
				lastTouchY = (int) event.getRawY();

				if (touchRect == null)
				{
					touchRect = new Rect();
				}

				// Both the rectangle and the raw touch point are in screen-level coordinates.
				getGlobalVisibleRect(touchRect);
				// Narrows the hit area to a strip at the view's right edge as wide as the icon.
				touchRect.left = touchRect.right - rightDrawable.getIntrinsicWidth();

				if (touchRect.contains(lastTouchX, lastTouchY))
				{
					setText("");
				}
			}
		}
		// The event is still passed on, so cursor placement and clicks behave as usual.
		return super.onTouchEvent(event);
	}

	public void setOnSearchClickListener(OnSearchClickListener clickListener)
	{
		this.searchClickListener = clickListener;
	}

	public interface OnSearchClickListener
	{
		void onSearchClick(View view, String text);
	}
}
