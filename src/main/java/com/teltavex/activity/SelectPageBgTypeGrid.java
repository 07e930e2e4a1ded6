/*
 * Shows a grid of page background thumbnails, lets the user pick one, and hands its key back to
 * the calling screen as an activity result. onCreate attaches the inner adapter, which reads
 * entries by position from ChillIconClass.pageBackGroundImage. iconID is the state shared by the
 * activity and the adapter. The caller's current choice arrives in the CURRENT_PAGE_BG extra, and
 * after a restart it is replaced by the saved ICON_ID. A tap writes the cell's key into iconID and
 * redraws the grid. Submit returns that key under SELECTED_ID with RESULT_OK, and back returns
 * RESULT_CANCELED with no extra.
 */
package com.teltavex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.R;
import com.teltavex.parser.ChillIconClass;

public final class SelectPageBgTypeGrid extends Activity {
	

	GridView iconGrid;
	private LinearLayout submitButtonContainer;
	TextView titleHeader;

	/**
	 * Key of the chosen background, where -1 means nothing is chosen and submit is refused. The
	 * adapter's click handler writes it, and getView and SubmitButtonAction read it.
	 */
	private int iconID=-1;
	/**
	 * Value of the CURRENT_PAGE_BG extra, or -1 when the extra is absent. It is also the fallback
	 * when a saved bundle lacks ICON_ID.
	 */
	private int default_icon;
	

	PageBgThumbnailAdapter iconAdapter = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_switch_type_grid);

		iconGrid = (GridView) findViewById(R.id.IconGrid);
		submitButtonContainer = (LinearLayout) findViewById(R.id.btnSubmit);

		// This is the header bar view for this screen. This contains header
		// text.
		titleHeader = (TextView) findViewById(R.id.tvHeaderTitle);
		titleHeader.setText(this.getResources().getString(
				R.string.title_select_an_page_background));

		submitButtonContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SubmitButtonAction(v);

			}
		});

		iconAdapter = new PageBgThumbnailAdapter(this);
		iconGrid.setAdapter(iconAdapter);
		default_icon = getIntent().getIntExtra("CURRENT_PAGE_BG", -1);
		iconID = default_icon;

		// After a restart the saved key wins over the intent extra, so a tap made before a
		// rotation survives. For example, with extra 2 and a tap on key 5 before rotating, iconID
		// comes back as 5.
		if (savedInstanceState != null) {
			iconID = savedInstanceState.getInt("ICON_ID", default_icon);
		}
	}

	/*
	 * Save the current UI state to bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Invoke super to persist view state
		super.onSaveInstanceState(outState);
		//save the current icon id entry
		outState.putInt("ICON_ID", iconID);
	}


	public void BackButtonAction(View v) {
		onBackPressed();
	}

	public void SubmitButtonAction(View v) {
		// With no extra and no tap, iconID is still -1, so a short prompt is shown and the
		// activity stays open.
		if (iconID<0) {
			Toast.makeText(this, this.getResources().getString(R.string.select_an_icon),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent returnIntent = new Intent();
			// The result is the collection key taken from keyAt, not the grid position.
			returnIntent.putExtra("SELECTED_ID", iconID);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		// The caller receives an empty intent, so no SELECTED_ID is delivered on cancel.
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

	/*
	 * 
	 * This is the adapter class used for showing the page bg images
	 */
	public class PageBgThumbnailAdapter extends BaseAdapter {
		private LayoutInflater mInflator;

		public PageBgThumbnailAdapter(Context c) {
			mInflator = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return ChillIconClass.pageBackGroundImage.size();
		}

		@Override
		public Object getItem(int i) {
            // Position i is first turned into a key with keyAt, and the entry is then fetched by
            // that key. Grid order therefore follows the collection's key order.
            int key = ChillIconClass.pageBackGroundImage.keyAt(i);
		    return ChillIconClass.pageBackGroundImage.get(key);

		}

		@Override
		public long getItemId(int i) {
			// The grid position doubles as the item id; selection is tracked by key, not by this
			// value.
			return i;
		}

		private void selectedID(int i) {
			iconID = i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A recycled cell carries its ViewHolder in the tag, so the image lookup and scale
			// type are set up only once per inflated cell.
			if (view == null) {
				view = mInflator.inflate(R.layout.page_bg_thumb_icon_holder, viewGroup,
						false);

				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) view
						.findViewById(R.id.grid_item_image);
				viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			ChillIconClass.PageBgItem pageBgItem = (ChillIconClass.PageBgItem) getItem(i);
			

			// Highlighting is by key. With keys 3, 7 and 9 and iconID 7, only the cell at position
			// 1 gets circle_icon_border_on. Every branch sets the same thumbnail, and only the
			// border drawable changes.
			if (iconID >= 0 && iconID==ChillIconClass.pageBackGroundImage.keyAt(i) ) {
				viewHolder.icon.setImageResource(pageBgItem.mBgThumbImage);
				view.setBackgroundResource(R.drawable.circle_icon_border_on);
			} else if (i == default_icon && iconID < 0) {
				viewHolder.icon.setImageResource(pageBgItem.mBgThumbImage);
				view.setBackgroundResource(R.drawable.circle_icon_border_on);
			} else {
				viewHolder.icon.setImageResource(pageBgItem.mBgThumbImage);
				view.setBackgroundResource(R.drawable.circle_icon_border);
			}

			// The listener is replaced on every bind, so a recycled cell reports the key of the
			// position it now shows. notifyDataSetChanged then rebinds the visible cells, which
			// moves the highlighted border to the tapped one.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					selectedID(ChillIconClass.pageBackGroundImage.keyAt(i));
					iconAdapter.notifyDataSetChanged();
				}
			});

			return view;
		}

		class ViewHolder {
			ImageView icon;
		}

		/**
		 * Working reference for the cell being bound. getView reassigns it on every call, so it
		 * carries nothing between calls.
		 */
		private ViewHolder viewHolder;
	}
}
