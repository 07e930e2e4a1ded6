package com.teltavex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Horizontal row of tabs shared by CustomTabLayout and SlidingTabLayout. It draws a thin divider
 * after every tab but the last, and a bar under the tab that is selected (View.setSelected).
 */
class TabStrip extends LinearLayout {

	private static final int DIVIDER_DIPS = 1;
	private static final int INDICATOR_DIPS = 3;

	private final Paint mPaint = new Paint();
	private final int mDividerWidth;
	private final int mIndicatorHeight;
	/**
	 * Colour values, used in turn: divider i takes mDividerColors[i % length]. The selected tab's
	 * bar takes the colour of the divider at its index.
	 */
	private int[] mDividerColors = new int[] { 0xFF6E6E6E };

	TabStrip(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		float density = getResources().getDisplayMetrics().density;
		mDividerWidth = Math.max(1, (int) (DIVIDER_DIPS * density));
		mIndicatorHeight = (int) (INDICATOR_DIPS * density);
	}

	void setDividerColors(int... colors) {
		if (colors != null && colors.length > 0) {
			mDividerColors = colors;
		}
		invalidate();
	}

	/**
	 * Drawn after the children so that tab backgrounds do not cover the lines.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		final int height = getHeight();
		final int count = getChildCount();
		// Dividers take the middle half of the strip's height.
		final int top = height / 4;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			mPaint.setColor(mDividerColors[i % mDividerColors.length]);
			if (i < count - 1) {
				canvas.drawRect(child.getRight() - mDividerWidth, top, child.getRight(), height - top, mPaint);
			}
			if (child.isSelected()) {
				canvas.drawRect(child.getLeft(), height - mIndicatorHeight, child.getRight(), height, mPaint);
			}
		}
	}
}
