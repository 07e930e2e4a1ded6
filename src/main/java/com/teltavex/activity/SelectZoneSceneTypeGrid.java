/*
 * Lets the user choose a zone scene icon from a grid and reports the chosen key back to the
 * caller. Both the incoming and the outgoing value use the SELECTED_ID extra. The incoming value
 * defaults to 0 when absent. iconID starts from that value, or from the saved ICON_ID after a
 * restart. ZoneSceneIconAdapter draws entries from ChillIconClass.zoneSceneIcon and updates iconID
 * on taps. Submit returns the key with RESULT_OK. Back returns RESULT_CANCELED.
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

public final class SelectZoneSceneTypeGrid extends Activity {
	

	GridView iconGrid;
	private LinearLayout submitButtonContainer;
	TextView titleHeader;

	/**
	 * Selected zone scene key. Submit treats any negative value as nothing chosen.
	 */
	private int iconID=-1;
	/**
	 * Caller's key from SELECTED_ID. A missing extra gives 0 here rather than -1.
	 */
	private int default_icon;
	

	ZoneSceneIconAdapter iconAdapter = null;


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

		iconAdapter = new ZoneSceneIconAdapter(this);
		iconGrid.setAdapter(iconAdapter);
		default_icon = getIntent().getIntExtra("SELECTED_ID", 0);
		// Because a missing extra gives 0, iconID starts non-negative. Pressing submit with no tap
		// then returns 0 instead of showing the prompt.
		iconID = default_icon;

		if (savedInstanceState != null) {
			// A restored ICON_ID takes priority, so a tap made before a rotation is kept.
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
		// The prompt appears only when iconID is negative, which the 0 default above does not
		// produce.
		if (iconID<0) {
			Toast.makeText(this, this.getResources().getString(R.string.select_an_icon),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent returnIntent = new Intent();
			// The same extra name used for the input also carries the result back.
			returnIntent.putExtra("SELECTED_ID", iconID);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Cancelling returns an empty intent, so the caller's previous key is left as it was.
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

	/*
	 * Adapter showing the zone scene icons
	 */
	public class ZoneSceneIconAdapter extends BaseAdapter {
		private LayoutInflater mInflator;

		public ZoneSceneIconAdapter(Context c) {
			mInflator = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			// The count is one less than the collection size, so the entry at the last position
			// never gets a cell. For example, 10 entries give 9 cells, at positions 0 to 8.
			return ChillIconClass.zoneSceneIcon.size()-1;
		}

		@Override
		public Object getItem(int i) {
            // The grid position is mapped to a key with keyAt, and the SceneIconItem is fetched by
            // that key.
            int key = ChillIconClass.zoneSceneIcon.keyAt(i);
		    return ChillIconClass.zoneSceneIcon.get(key);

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
			// Inflation and the ViewHolder setup happen only for new cells. Recycled cells take
			// their holder from the tag.
			if (view == null) {
				view = mInflator.inflate(R.layout.grid_icon_holder, viewGroup,
						false);

				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) view
						.findViewById(R.id.grid_item_image);
				viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			ChillIconClass.SceneIconItem iconItem = (ChillIconClass.SceneIconItem) getItem(i);
			

			// A cell whose key matches a non-negative iconID is drawn with the selected image and
			// circle_icon_border_on. For example, with keys 0, 2 and 5 and iconID 2, only position
			// 1 is highlighted.
			if (iconID >= 0 && iconID==ChillIconClass.zoneSceneIcon.keyAt(i) ) {
				viewHolder.icon.setImageResource(iconItem.mSelectedPageDialogIcon);
				view.setBackgroundResource(R.drawable.circle_icon_border_on);
			} else if (i == default_icon && iconID < 0) {
				viewHolder.icon.setImageResource(iconItem.mSelectedPageDialogIcon);
				view.setBackgroundResource(R.drawable.circle_icon_border_on);
			} else {
				viewHolder.icon.setImageResource(iconItem.mUnSelectedPageDialogIcon);
				view.setBackgroundResource(R.drawable.circle_icon_border);
			}

			// The listener is bound per call so it captures the current position. The tap stores
			// that position's key and redraws the visible cells.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					selectedID(ChillIconClass.zoneSceneIcon.keyAt(i) );
					iconAdapter.notifyDataSetChanged();
				}
			});

			return view;
		}

		class ViewHolder {
			ImageView icon;
		}

		/**
		 * Holder of the cell being bound, reassigned on each getView call.
		 */
		private ViewHolder viewHolder;
	}
}
