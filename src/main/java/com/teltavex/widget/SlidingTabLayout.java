package com.teltavex.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of text tabs over a ViewPager: one tab per page title of the pager's adapter. Tapping a tab
 * shows its page, and the tab of the current page is shown bold and underlined.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private static final int TAB_PADDING_DIPS = 12;

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	/**
	 * Page events are passed on to this listener after the tabs are updated.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener;
	private final ViewPager.OnPageChangeListener mPagerListener = new PagerListener();
	/**
	 * Number of tabs to show. -1 shows one tab per adapter page.
	 */
	private int mTabsCount = -1;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets the tabs share the full width when they fit.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Takes effect at the next setViewPager call.
	 */
	public void setTabsCount(int tabsCount) {
		mTabsCount = tabsCount;
	}

	public void setDividerColors(int... colors) {
		mTabStrip.setDividerColors(colors);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	/**
	 * Builds the tabs from the pager's current adapter and follows the pager's page changes. Call
	 * it again after setting another adapter.
	 */
	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPagerListener);
		}
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(mPagerListener);
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		if (mTabsCount >= 0 && mTabsCount < count) {
			count = mTabsCount;
		}
		int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
		View.OnClickListener tabClickListener = new TabClickListener();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setText(adapter.getPageTitle(i));
			tab.setOnClickListener(tabClickListener);
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		selectTab(mViewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			TextView tab = (TextView) mTabStrip.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
		}
		View selected = mTabStrip.getChildAt(position);
		if (selected != null) {
			// Keeps the tab in view when the tabs are wider than the screen.
			smoothScrollTo(selected.getLeft(), 0);
		}
		mTabStrip.invalidate();
	}

	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				if (v == mTabStrip.getChildAt(i)) {
					mViewPager.setCurrentItem(i);
					return;
				}
			}
		}
	}

	private class PagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mPageChangeListener != null) {
				mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
			if (mPageChangeListener != null) {
				mPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mPageChangeListener != null) {
				mPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}
}
