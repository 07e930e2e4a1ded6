/*
 * A SeekBar that starts a gesture only when the press lands on its thumb.
 */
package com.teltavex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MasterOffSwitch extends SeekBar {

	public MasterOffSwitch(Context context) {
		super(context);
	}

	public MasterOffSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MasterOffSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Offset and side padding are half the thumb's current bounds width; a 60 px thumb gives 30
	 * px.
	 */
	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		mThumb = thumb;
		int mWidth = mThumb.getBounds().width() / 2;
		setThumbOffset(mWidth);
		setPadding(mWidth, 0, mWidth, 0);
	}

	Drawable mThumb;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on a down off the thumb stops the rest of that gesture; mThumb must be
		// set first.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mThumb.getBounds().contains((int) event.getX(),
					(int) event.getY())) {
				super.onTouchEvent(event);
			} else {
				return false;
			}
		} else {
			super.onTouchEvent(event);
		}

		return true;
	}
}
