/*
 * Lets the user pick a page icon from a grid and returns the chosen icon's key to the calling
 * activity. The caller passes its current icon in CURRENT_ICON, which becomes both default_icon
 * and the starting iconID. A ICON_ID value saved across a restart overrides it. GroupIconAdapter
 * renders ChillIconClass.pagesIcon and writes taps straight into the activity's iconID, then asks
 * the grid to redraw. SubmitButtonAction accepts only a non-negative iconID and returns it under
 * SELECTED_ID. onBackPressed returns RESULT_CANCELED.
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

public final class SelectPageTypeGrid extends Activity {
	

	GridView iconGrid;
	private LinearLayout submitButtonContainer;
	TextView titleHeader;

	/**
	 * Currently selected icon key, with -1 meaning none. It is shared with the inner adapter,
	 * which both reads it to draw and writes it on taps.
	 */
	private int iconID=-1;
	/**
	 * Icon key supplied by the caller, or -1 if the CURRENT_ICON extra is missing.
	 */
	private int default_icon;
	

	GroupIconAdapter iconAdapter = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_switch_type_grid);

		iconGrid = (GridView) findViewById(R.id.IconGrid);
		submitButtonContainer = (LinearLayout) findViewById(R.id.btnSubmit);

		// This is the header bar view for this screen. This contains header
		// text.
		titleHeader = (TextView) findViewById(R.id.tvHeaderTitle);
		titleHeader.setText(this.getResources().getString(
				R.string.title_select_an_icon));

		submitButtonContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SubmitButtonAction(v);

			}
		});

		iconAdapter = new GroupIconAdapter(this);
		iconGrid.setAdapter(iconAdapter);
		default_icon = getIntent().getIntExtra("CURRENT_ICON", -1);
		iconID = default_icon;

		// A saved bundle restores the last tapped key. If it has no ICON_ID, the fallback is the
		// caller's value rather than -1.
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
		// Submit is refused while no icon is chosen, which can only be the case when the caller
		// sent no usable CURRENT_ICON and nothing was tapped.
		if (iconID<0) {
			Toast.makeText(this, this.getResources().getString(R.string.select_an_icon),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent returnIntent = new Intent();
			// The caller reads the key back from SELECTED_ID together with RESULT_OK.
			returnIntent.putExtra("SELECTED_ID", iconID);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back always cancels, even when an icon has been tapped, and no key is returned.
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

	/*
	 * Adapter showing the page icons
	 */
	public class GroupIconAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public GroupIconAdapter(Context c) {
			mLayoutInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return ChillIconClass.pagesIcon.size();
		}

		@Override
		public Object getItem(int i) {
			// keyAt maps the grid position to a collection key, and get looks up the IconItem for
			// that key.
			int key = ChillIconClass.pagesIcon.keyAt(i);
			return ChillIconClass.pagesIcon.get(key);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		private void selectedID(int i) {
			iconID = i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A new cell is inflated only when the grid has no view to recycle. Otherwise the
			// ViewHolder stored in the tag is reused.
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.grid_icon_holder, viewGroup,
						false);

				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) view
						.findViewById(R.id.grid_item_image);
				viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			ChillIconClass.IconItem iconItem = (ChillIconClass.IconItem) getItem(i);
			

			// The selected cell gets the selected-state image and circle_icon_border_on. Every
			// other cell falls to the last branch and gets the unselected image with the plain
			// border. For example, with keys 1, 4 and 6 and iconID 4, only position 1 is drawn as
			// selected.
			if (iconID >= 0 && iconID==ChillIconClass.pagesIcon.keyAt(i) ) {
				viewHolder.icon.setImageResource(iconItem.mSelectedPageDialogIcon);
				view.setBackgroundResource(R.drawable.circle_icon_border_on);
			} else if (i == default_icon && iconID < 0) {
				viewHolder.icon.setImageResource(iconItem.mSelectedPageDialogIcon);
				view.setBackgroundResource(R.drawable.circle_icon_border_on);
			} else {
				viewHolder.icon.setImageResource(iconItem.mUnSelectedPageDialogIcon);
				view.setBackgroundResource(R.drawable.circle_icon_border);
			}

			// Tapping stores this position's key and redraws every visible cell. The previously
			// selected cell therefore switches back to its unselected image.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Only the key is stored here; the result is not sent until submit is pressed.
					selectedID(ChillIconClass.pagesIcon.keyAt(i) );
					iconAdapter.notifyDataSetChanged();
				}
			});

			return view;
		}

		class ViewHolder {
			ImageView icon;
		}

		/**
		 * Shared between bindings and reassigned at the start of each getView call.
		 */
		private ViewHolder viewHolder;
	}
}
