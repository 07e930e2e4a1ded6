/*
 * A horizontal scroll bar of page tabs, held in one TabStrip child. setAdapter inflates one tab
 * per Page with its icon and name, and addNewPageTab rebuilds the strip with one extra slot and
 * appends a new-page tab. TabClickListener finds the tapped tab's index, applies the multi-tap
 * checks with toasts, and reports the index, or NEW_PAGE for the extra tab, to the
 * OnPageChangeListener. Help mode uses populateHelpTabStrip, HelpTabClickListener and
 * setHelpTabTitleBold instead. previousSelectedPos is shared by the click handling and the
 * selection setters.
 */
package com.teltavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.R;
import com.teltavex.adapters.DragGridAdapter;
import com.teltavex.fragment.HelpFragment;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.parser.Page;
import com.teltavex.util.ChillUtil;

import java.util.List;

public class CustomTabLayout extends HorizontalScrollView {

	private static final int TITLE_OFFSET_DIPS = 24;
	private final TabStrip mTabStrip;
	/**
	 * 24 dp in pixels; at density 2.0 it is 48 px.
	 */
	private int mTitleOffset;
	private List<Page> mPagesData;
	private OnPageChangeListener mPageChangeListener;
	private DragGridAdapter mDragAdapter;
	/**
	 * Divisor for tab width: the page count, one more than that when the new-page tab is shown, or
	 * the help item count in help mode. It must be set before any tab view is created.
	 */
	private int mPagesSize = 0;
	private List<HelpFragment.HelpTabItems> mHelpTabItemsList;
	/**
	 * Sent to the listener in place of an index when the new-page tab is tapped.
	 */
	public static final int NEW_PAGE = 99;
	private boolean mMultiTapMode = false;
	/**
	 * -1 means no tab is selected; a tap on this index is not reported again.
	 */
	public int previousSelectedPos = -1;
	/**
	 * True while the last tab is the new-page tab; setAdapter clears it.
	 */
	private boolean newPageRequired = false;

	public CustomTabLayout(Context context) {
		this(context, null);
	}

	public CustomTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);

		mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources()
				.getDisplayMetrics().density);

		mTabStrip = new TabStrip(context);
		mTabStrip.setDividerColors(120, 120, 120);
		addView(mTabStrip, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Returns with nothing changed when there are already 5 or more pages or no pages were set.
	 * Otherwise the strip is rebuilt so each tab gets one of count+1 slots. Example: 1080 px
	 * screen, no padding and 3 pages give 4 tabs of 270 px each.
	 */
	public void addNewPageTab() {
		if (mPagesData != null) {
			if (mPagesData.size() >= 5) {
				return;
			}
			mTabStrip.removeAllViews();
			mPagesSize = mPagesData.size() + 1;
			populateTabStrip();
		}
		if (mPagesData != null) {

			if (mPagesData.size() > 4) {
				return;
			}

			newPageRequired = true;

			// create the default tab view with its image and text views

			View.OnClickListener tabClickListener = new TabClickListener();
			View tabView = null;
			RelativeLayout v = null;
			ImageView tabImageVIew = null;
			boolean imageCheck = false;
			TextView tabTitleView = null;
			boolean titleCheck = false;
			// These locals start as null and false, so each branch below runs and a fresh tab is
			// inflated.
			if (tabView == null) {
				v = (RelativeLayout) createDefaultTabView(getContext());
				tabView = v;
			}

			if (!imageCheck) {
				tabImageVIew = (ImageView) v.findViewById(R.id.page_image);
			}

			if (!titleCheck) {
				tabTitleView = (TextView) v.findViewById(R.id.page_text);
			}

			tabImageVIew.setImageResource(R.drawable.ic_new_page);
			tabTitleView.setText(getResources().getString(R.string.str_new_page));
			tabView.setOnClickListener(tabClickListener);
			tabView.setBackgroundResource(R.drawable.gradient_newpage_tab_background);
			mTabStrip.addView(tabView);
			mTabStrip.invalidate();

		}

	}

	public void setdragAapter(DragGridAdapter adapter) {
		mDragAdapter = adapter;
	}
	
	/**
	 * presetBackgroundColor is a color resource id. The layout needs at least three children, or
	 * getChildAt returns null and the call throws.
	 */
	public void setPresetSolidColor(int presetBackgroundColor, RelativeLayout solidLayout){
		solidLayout.getChildAt(0).setBackgroundColor(getResources().getColor(presetBackgroundColor));
		solidLayout.getChildAt(1).setBackgroundColor(getResources().getColor(presetBackgroundColor));
		solidLayout.getChildAt(2).setBackgroundColor(getResources().getColor(presetBackgroundColor));
	}

	/**
	 * Highlights the tab and records it, so a later tap on the same tab is not reported as a
	 * change.
	 */
	public void setSelectedPage(int currentPageSelected) {
		if (mPagesData == null || mTabStrip == null) {
			return;
		}
		setTabTitleBold(currentPageSelected);
		previousSelectedPos = currentPageSelected;

	}

	public void setOnPageSelectedListener(OnPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	/**
	 * Any new-page tab is dropped here; with a null list the strip stays empty.
	 */
	public void setAdapter(List<Page> pagesData) {
		mTabStrip.removeAllViews();
		mTabStrip.setBackgroundColor(getResources().getColor(R.color.line_gray));
		newPageRequired = false;
		mPagesData = pagesData;

		if (mPagesData != null) {
			mPagesSize = mPagesData.size();
			populateTabStrip();
		}
	}

	protected RelativeLayout createDefaultTabView(Context context) {

		RelativeLayout textView = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.new_page_text, null);

		// Uses the full display width, not this view's width. Example: (1080 - 2*16) / 4 = 262 px.
		// It throws when mPagesSize is 0.
		final int getwidth = (this.getResources().getDisplayMetrics().widthPixels - getPaddingLeft()
				* 2)
				/ mPagesSize;
		textView.setLayoutParams(new LayoutParams(getwidth,
				LayoutParams.WRAP_CONTENT));
		return textView;
	}

	protected RelativeLayout createDefaultHelpTabView(Context context) {

		RelativeLayout textView = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.new_page_text, null);

		// Adds 8 px before dividing: (1080 + 8) / 4 = 272 px with no padding.
		final int getwidth = (this.getResources().getDisplayMetrics().widthPixels + 8 - getPaddingLeft()
				* 2)
				/ mPagesSize;
		textView.setLayoutParams(new LayoutParams(getwidth,
				LayoutParams.WRAP_CONTENT));
		return textView;
	}

	public RelativeLayout createDefaultTabView(Context context, int numberOfTabs, boolean isNewTab, float getwidth) {

		RelativeLayout textView = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.scene_tab, null);
		if (isNewTab) {
			textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
		setPresetSolidColor(R.color.color_default_white, textView);
		// Float division, then truncated to int: 1000 / 3 gives 333 px.
		float tabWidth = getwidth / numberOfTabs;
		textView.setLayoutParams(new LayoutParams((int) tabWidth,
				LayoutParams.WRAP_CONTENT));
		return textView;
	}
	
	public RelativeLayout createDefaultTabView(Context context, boolean isNewTab, int backgroundColor, int tabWidth) {

		RelativeLayout textView = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.scene_tab, null);
		if (isNewTab) {
			textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
		setPresetSolidColor(backgroundColor, textView);
		textView.setLayoutParams(new LayoutParams(tabWidth,
				LayoutParams.WRAP_CONTENT));
		return textView;
	}
	
	/**
	 * The delete_tab layout must have at least two children to take the color resource.
	 */
	public RelativeLayout createDeleteTabView(Context context, boolean isNewTab, int backgroundColor, int tabWidth) {

		RelativeLayout textView = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.delete_tab, null);
		if (isNewTab) {
			textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
		
		textView.getChildAt(0).setBackgroundColor(getResources().getColor(backgroundColor));
		textView.getChildAt(1).setBackgroundColor(getResources().getColor(backgroundColor));
		textView.setLayoutParams(new LayoutParams(tabWidth,
				LayoutParams.WRAP_CONTENT));
		return textView;
	}

	public void populateHelpTabStrip(List<HelpFragment.HelpTabItems> helpTabItemsList) {
		mTabStrip.removeAllViews();
		mHelpTabItemsList = helpTabItemsList;
		mTabStrip.setDividerColors(42, 42, 42);
		View.OnClickListener tabClickListener = new HelpTabClickListener();
		// Set before the loop because createDefaultHelpTabView divides by it.
		mPagesSize = mHelpTabItemsList.size();

		for (int i = 0; i < mHelpTabItemsList.size(); i++) {
			View tabView = null;
			RelativeLayout v = null;
			ImageView tabImageVIew = null;
			boolean imageCheck = false;
			TextView tabTitleView = null;
			boolean titleCheck = false;
			if (tabView == null) {

				v = (RelativeLayout) createDefaultHelpTabView(getContext());
				tabView = v;
				v.findViewById(R.id.top_stroke).setBackgroundColor(getResources().getColor(R.color.help_tab_normal_background));
				v.findViewById(R.id.right_stroke).setBackgroundColor(getResources().getColor(R.color.help_tab_normal_background));
			}
			if (!imageCheck) {
				tabImageVIew = (ImageView) v.findViewById(R.id.page_image);
				tabImageVIew.setImageDrawable(getResources().getDrawable(mHelpTabItemsList.get(i).getImgResID()));
			}

			if (!titleCheck) {
				tabTitleView = (TextView) v.findViewById(R.id.page_text);
				tabTitleView.setMaxLines(3);
			}

			tabTitleView.setText(mHelpTabItemsList.get(i).getHeaderName());
			tabView.setOnClickListener(tabClickListener);

			mTabStrip.addView(tabView);
		}
	}

	/**
	 * Callers must set mPagesSize first, since createDefaultTabView divides by it. Each tab shows
	 * the unselected icon looked up by the page's icon_id.
	 */
	private void populateTabStrip() {
		mTabStrip.setDividerColors(120, 120, 120);
		View.OnClickListener tabClickListener = new TabClickListener();

		for (int i = 0; i < mPagesData.size(); i++) {
			View tabView = null;
			RelativeLayout v = null;
			ImageView tabImageVIew = null;
			boolean imageCheck = false;
			TextView tabTitleView = null;
			boolean titleCheck = false;
			if (tabView == null) {
				v = (RelativeLayout) createDefaultTabView(getContext());
				tabView = v;
			}

			if (!imageCheck) {
				tabImageVIew = (ImageView) v.findViewById(R.id.page_image);
			}

			if (!titleCheck) {
				tabTitleView = (TextView) v.findViewById(R.id.page_text);
			}
			tabImageVIew.setImageResource(ChillIconClass.pagesIcon.get(
					mPagesData.get(i).icon_id).mUnSelectedPageIcon);

			tabTitleView.setText(mPagesData.get(i).name);
			tabView.setOnClickListener(tabClickListener);

			mTabStrip.addView(tabView);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		scrollToTab(0, 0);
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		if (tabIndex < 0) {
			return;
		}
		final int tabStripChildCount = mTabStrip.getChildCount();
		if ((tabStripChildCount == 0) || (tabIndex >= tabStripChildCount)) {
			return;
		}

		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// Every tab but the first is placed mTitleOffset from the left edge. Example: a tab at
			// left 600 with a 48 px offset scrolls to 552, while tab 0 scrolls to its own left.
			int targetScrollX = selectedChild.getLeft() + positionOffset;
			if (tabIndex > 0 || positionOffset > 0) {
				targetScrollX -= mTitleOffset;
			}
			scrollTo(targetScrollX, 0);
		}
	}

	/**
	 * Plain child adds go into the strip. The constructor uses the width and height overload,
	 * which does not pass through here, so the strip itself becomes the scroll view's only child.
	 */
	@Override
	public void addView(View tabView) {
		mTabStrip.addView(tabView);
	}

	@Override
	public void removeAllViews() {
		mTabStrip.removeAllViews();
	}

	public int getTabCount() {
		return mTabStrip.getChildCount();
	}

	public View getTabAt(int position) {
		return mTabStrip.getChildAt(position);
	}

	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Matched by identity; it stays -1 if the view is not in the strip.
			int matchPosition = -1;
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				if (v == mTabStrip.getChildAt(i)) {
					matchPosition = i;
				}
			}

			if (mMultiTapMode) {
				// In multi-tap mode the new-page tab skips both checks. Other tabs must differ from
				// the current page, and, when a drag adapter is set, at least one grid item must
				// be selected.
				if (!newPageRequired || matchPosition != (mTabStrip.getChildCount() - 1)) {
					if (matchPosition == previousSelectedPos) {
						Toast toast = Toast.makeText(
								getContext(),
								getResources()
										.getString(
												R.string.dashboard_select_other_than_current_page),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
								0, ChillUtil.convertDpToPixel(200, getContext()));
						toast.show();
						return;
					}
					if (mDragAdapter != null && !atLeastOneItemSelected()) {
						Toast toast = Toast.makeText(
								getContext(),
								getResources().getString(
										R.string.dashboard_select_one_or_more),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
								0, ChillUtil.convertDpToPixel(200, getContext()));
						toast.show();
						return;
					}

				}

			}

			// Outside multi-tap mode a tap on the current tab does nothing. The new-page tab is
			// matched by mPagesSize - 1 and is not highlighted.
			if ((previousSelectedPos != matchPosition) && (matchPosition != -1)) {
				previousSelectedPos = matchPosition;
				if (mPageChangeListener != null) {

					if (newPageRequired
							&& matchPosition == (mPagesSize - 1)) {
						mPageChangeListener.pageSelected(mPagesData, NEW_PAGE);

					} else {

						mPageChangeListener.pageSelected(mPagesData, matchPosition);
						setTabTitleBold(matchPosition);
						
					}

				}
			}

		}

		/**
		 * Returns true at the first key whose value is true; an empty array gives false.
		 */
		private boolean atLeastOneItemSelected() {
			SparseBooleanArray selectedElements = mDragAdapter
					.getSelectedElements();

			for (int i = 0; i < selectedElements.size(); i++) {

				int switchId = selectedElements.keyAt(i);

				Boolean elementToMove = selectedElements.get(switchId);

				if (elementToMove) {
					return true;
				}
			}

			return false;
		}

	}

	private class HelpTabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int matchPosition = -1;
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				if (v == mTabStrip.getChildAt(i)) {
					matchPosition = i;
				}
			}

			// Every tap is reported, even on the current tab, with no page list; selection is left
			// to setHelpTabTitleBold.
			if (matchPosition != -1) {

				if (mPageChangeListener != null) {
					mPageChangeListener.pageSelected(null, matchPosition);
				}
			}

			return;
		}

	}

	public interface TabColorizer {

		/**
		 * @return return the color of the indicator used when {@code position}
		 *         is selected.
		 */
		int getIndicatorColor(int position);

		/**
		 * @return return the color of the divider drawn to the right of
		 *         {@code position}.
		 */
		int getDividerColor(int position);

	}

	public interface OnPageChangeListener {

		/**
		 * The second argument is a tab index or NEW_PAGE.
		 */
		void pageSelected(List<Page> pagesData, int dragStartPos);
	}

	public int getSelectedPos() {
		return previousSelectedPos;
	}

	public void setSelectedPos(int selectedPos) {
		previousSelectedPos = selectedPos;
	}

	/**
	 * The selected help tab gets its selected image, a black top stroke and background, and white
	 * text; the others go back to normal. The help list indices must match the strip's children.
	 */
	public void setHelpTabTitleBold(int position) {
		previousSelectedPos = position;
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			View view = mTabStrip.getChildAt(i);

			if (i == position) {

				ImageView tabImage = (ImageView) view
						.findViewById(R.id.page_image);
				tabImage.setImageResource(mHelpTabItemsList.get(i)
						.getSelImgResID());
				view.findViewById(R.id.top_stroke).setBackgroundColor(
						getResources().getColor(android.R.color.black));
				TextView tabText = (TextView) view.findViewById(R.id.page_text);
				tabText.setTextColor(getResources().getColor(
						R.color.color_white));
				view.setBackgroundColor(getResources().getColor(
						android.R.color.black));
				view.invalidate();

			} else {
				ImageView tabImage = (ImageView) view
						.findViewById(R.id.page_image);
				tabImage.setImageResource(mHelpTabItemsList.get(i)
						.getImgResID());
				view.setBackgroundColor(getResources().getColor(
						R.color.help_tab_normal_background));
				view.findViewById(R.id.top_stroke).setBackgroundColor(
						getResources().getColor(
								R.color.help_tab_normal_background));
				TextView tabText = (TextView) view.findViewById(R.id.page_text);
				tabText.setTextColor(getResources().getColor(R.color.line_gray));
				view.invalidate();
			}

		}

	}

	private void setTabTitleBold(int position) {
		// Loops over the page count, not the child count, so the new-page tab keeps its own
		// background; an out-of-range position leaves every page tab unselected.
		for (int i = 0; i < mPagesData.size(); i++) {

			View view = mTabStrip.getChildAt(i);
			if (i == position) {

				ImageView tabImage = (ImageView) view
						.findViewById(R.id.page_image);
				tabImage.setImageResource(ChillIconClass.pagesIcon.get(
						mPagesData.get(i).icon_id).mSelectedPageIcon);
				view.setBackgroundColor(getResources().getColor(
						android.R.color.black));
				view.invalidate();

			} else {
				ImageView tabImage = (ImageView) view
						.findViewById(R.id.page_image);
				tabImage.setImageResource(ChillIconClass.pagesIcon.get(
						mPagesData.get(i).icon_id).mUnSelectedPageIcon);
				view.setBackgroundResource(R.drawable.gradient_pages_tab_background);

				view.invalidate();
			}

		}

	}

	/**
	 * Turns on the checks in TabClickListener for the current page and for grid selection.
	 */
	public void setInMutiTapMode(boolean b) {
		mMultiTapMode = b;

	}

}
