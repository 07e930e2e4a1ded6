/*
 * Builds the navigation drawer: a fixed six-row menu list plus separate help and about entries,
 * each of which asks ChillControlHome to show a position. Before a switch, the fragment tagged
 * EDIT_SWITCH is checked; if it is visible with changes, the target position is kept in
 * tempMenuPosition and the activity is asked to confirm the discard. The highlighted row is kept
 * in the static menuPosSelected, mirrored in ChillControlHome, and CustomDrawerAdapter reads it
 * when it draws rows. DrawerItem holds each row's title, subtitle and icon.
 */
package com.teltavex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuFragment extends Fragment implements OnClickListener {

	public static final String TAG =SlidingMenuFragment.class.getSimpleName();

	private TextView mHelpText, mAboutText;


	public RelativeLayout menu_drawer_list;

	public String[] menuTitles;
	/**
	 * Static, so it is shared by every instance; -1 highlights no list row, which is used for the
	 * help and about entries.
	 */
	public static int menuPosSelected = 0;

	public ListView mDrawerList;
	private List<DrawerItem> mainMenuList;

	/**
	 * Position waiting for the discard confirmation, or -1 when none is waiting.
	 */
	public static int tempMenuPosition = -1;

	// ------------------------------------------------------------------------
	@Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout
        View view = inflater.inflate(R.layout.sliding_menu_list_header, container, false);

        return view;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mHelpText = (TextView) view.findViewById(R.id.menu_help);
		mAboutText = (TextView) view.findViewById(R.id.menu_about);

		mHelpText.setOnClickListener(this);
		mAboutText.setOnClickListener(this);
		mDrawerList = (ListView) view.findViewById(R.id.menu_list);
		menu_drawer_list = (RelativeLayout) view.findViewById(R.id.menu_drawer_list);
		initMainMenu();
	}

	private void initMainMenu() {
		// The drawer width is the screen width times 0.5 on large and xlarge screens and 0.75
		// otherwise; for example, a 1080 px normal screen gives 810.
		int sizeWidth = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		int width=0;
		switch (sizeWidth) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.75);
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.5);
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.75);
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.5);
				break;
			default:
				width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.75);
				break;
		}


		mainMenuList = new ArrayList<DrawerItem>();
		menuTitles = this.getResources().getStringArray(R.array.menu_item_array);
		String[] menuTitlesINfo = this.getResources().getStringArray(R.array.menu_item_info_array);

		// Both string arrays need at least six entries, or these lookups throw
		// ArrayIndexOutOfBoundsException.
		mainMenuList.add(new DrawerItem(menuTitles[0], menuTitlesINfo[0], R.drawable.ic_menu_favourite));
		mainMenuList.add(new DrawerItem(menuTitles[1], menuTitlesINfo[1], R.drawable.ic_menu_add_switch));
		mainMenuList.add(new DrawerItem(menuTitles[2], menuTitlesINfo[2], R.drawable.ic_menu_virtual_switch));
		mainMenuList.add(new DrawerItem(menuTitles[3], menuTitlesINfo[3], R.drawable.ic_menu_scene));
		mainMenuList.add(new DrawerItem(menuTitles[4], menuTitlesINfo[4], R.drawable.ic_menu_view_all_switches));
		mainMenuList.add(new DrawerItem(menuTitles[5], menuTitlesINfo[5], R.drawable.ic_menu_settings));


		// Requires onViewCreated to have found mDrawerList first.
		mDrawerList.setAdapter(new CustomDrawerAdapter(getActivity(), R.layout.drawer_list_item, mainMenuList));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	}


	/**
	 * @Class DrawerItemClickListener
	 * <p/>
	 *        to handle the click listeners of the menu.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions 0–5 here match the indexes of menuTitles; the help and about entries use
			// positions 7 and 6 instead.
			EditSwitchFragment mEditSwitchFragment = (EditSwitchFragment) getFragmentManager().findFragmentByTag("EDIT_SWITCH");
			if (null != mEditSwitchFragment && mEditSwitchFragment.isVisible() && mEditSwitchFragment.isModified()) {
				tempMenuPosition = position;
				((ChillControlHome) getActivity()).confirmDiscardAction();
			} else {
				((ChillControlHome) getActivity()).selectItem(position, true);
				menuPosSelected = position;
				tempMenuPosition = -1;
				ChillControlHome.menuPosSelected=position;
			}
		}
	}

	/**
	 * Does nothing before the view exists, and then menuPosSelected is not updated either.
	 */
	public void setItemChecked(int position) {
		if (null != mDrawerList) {
			menuPosSelected = position;
			mDrawerList.setItemChecked(position, true);
		}
	}

	/**
	 * @Class CustomDrawerAdapter
	 * <p/>
	 *        sliding menu list adapter
	 */
	public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

		Context context;
		List<DrawerItem> drawerItemList;
		int layoutResID;

		/**
		 * These values are row view types passed to ListView, so each must be below the count
		 * returned by getViewTypeCount.
		 */
		static final int MENU_TYPE_WITH_ICON = 0;
		static final int MENU_TYPE_WITH_TEXT_ONLY = 1;
		static final int MENU_TYPE_WITH_TITLE_SUBTEXT = 2;
		int menuTypeWithOutIcon=MENU_TYPE_WITH_TEXT_ONLY;

		public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
			super(context, layoutResourceID, listItems);
			this.context = context;
			this.drawerItemList = listItems;
			this.layoutResID = layoutResourceID;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover the three types from getItemViewType so ListView keeps a separate pool of
			// recycled views for each layout.
			return 3;

		}

		@Override
		public int getItemViewType(int position) {
			// Positions 0 and 5 get icon rows and 1–4 get title-and-subtext rows; with the six
			// items built in initMainMenu, the text-only type is never chosen.
			if (position == 0 || position == 5) {
				return MENU_TYPE_WITH_ICON;
			} else if(position >0 && position<=4) {
				return MENU_TYPE_WITH_TITLE_SUBTEXT;
			}else{
				return menuTypeWithOutIcon;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DrawerItemHolder drawerHolder = null;
			View view = convertView;
			int menuType = getItemViewType(position);

			// A recycled view always has the same type as the position, so the holder stored in
			// its tag has the fields this type needs.
			if (view == null) {

				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				drawerHolder = new DrawerItemHolder();

				switch (menuType) {
				case MENU_TYPE_WITH_ICON:
					view = inflater.inflate(R.layout.drawer_list_item_icon_text, parent, false);
					drawerHolder.ItemName = (TextView) view.findViewById(R.id.tvHeader);
					drawerHolder.icon = (ImageView) view.findViewById(R.id.menuIcon);
					break;

				case MENU_TYPE_WITH_TEXT_ONLY:
					view = inflater.inflate(R.layout.drawer_list_item_text, parent, false);
					drawerHolder.ItemName = (TextView) view.findViewById(R.id.tvHeader);
					break;

				case MENU_TYPE_WITH_TITLE_SUBTEXT:
					view = inflater.inflate(R.layout.drawer_list_item, parent, false);
					drawerHolder.ItemName = (TextView) view.findViewById(R.id.tvHeader);
					drawerHolder.ItemInfo = (TextView) view.findViewById(R.id.tvInfo);
					drawerHolder.icon = (ImageView) view.findViewById(R.id.menuIcon);
					break;
				}

				view.setTag(drawerHolder);

			} else {
				drawerHolder = (DrawerItemHolder) view.getTag();
			}

			// Binding runs for new and recycled views alike, so every field set here replaces
			// whatever a recycled row showed before.
			DrawerItem dItem = (DrawerItem) this.drawerItemList.get(position);

			if (menuType == MENU_TYPE_WITH_ICON) {
				drawerHolder.icon.setVisibility(View.VISIBLE);
				drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(dItem.getImgResID()));
				drawerHolder.ItemName.setText(dItem.getHeaderName());

			} else if(menuType==MENU_TYPE_WITH_TEXT_ONLY) {
				drawerHolder.ItemName.setText(dItem.getHeaderName());

			}
			else{

				drawerHolder.icon.setImageResource(dItem.imgResID);
				drawerHolder.ItemName.setText(dItem.getHeaderName());

				String info = dItem.getInfo();
				drawerHolder.ItemInfo.setText(info);
				// A null or whitespace-only subtitle hides the info line so the row does not keep
				// empty space.
				if (null != info && info.trim().length() != 0) {
					drawerHolder.ItemInfo.setVisibility(View.VISIBLE);
				} else {
					drawerHolder.ItemInfo.setVisibility(View.GONE);
				}
			}

			// Both branches set a colour because a recycled view would otherwise keep the
			// highlight of the row it showed before.
			if (position == menuPosSelected) {
				view.setBackgroundColor(getResources().getColor(R.color.menu_selected_pos_background));
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}

			return view;
		}

		private class DrawerItemHolder {
			TextView ItemName, ItemInfo;
			ImageView icon;
		}
	}

	/**
	 * @Class DrawerItem
	 * <p/>
	 *        sliding menu list item class
	 */
	public class DrawerItem {

		String menuHeader;
		int imgResID;
		String menuInfo;

		public DrawerItem(String header, String info, int imgResID) {
			super();
			this.menuHeader = header;
			this.menuInfo = info;
			this.imgResID = imgResID;
		}

		public String getHeaderName() {
			return menuHeader;
		}

		public String getInfo() {
			return menuInfo;
		}

		public int getImgResID() {
			return imgResID;
		}

	}


	// // Menu item Onclick starts here //////////////////

	@Override
	public void onClick(View view) {
		// Help asks for position 7 and about for position 6, with the same discard check as the
		// list; when shown directly, menuPosSelected becomes -1 so no list row stays highlighted.
		EditSwitchFragment mEditSwitchFragment  = (EditSwitchFragment) getFragmentManager().findFragmentByTag("EDIT_SWITCH");
		switch (view.getId()) {

		case R.id.menu_help:
			if (null != mEditSwitchFragment  &&  mEditSwitchFragment.isVisible()  && mEditSwitchFragment .isModified()) {
				tempMenuPosition = 7;
				((ChillControlHome) getActivity()).confirmDiscardAction();
			} else {
				((ChillControlHome) getActivity()).selectItem(7, true);
				menuPosSelected = -1;
				tempMenuPosition = -1;
				ChillControlHome.menuPosSelected=-1;
			}
			break;

		case R.id.menu_about:
			if (null != mEditSwitchFragment && mEditSwitchFragment.isVisible()  && mEditSwitchFragment .isModified()) {
				tempMenuPosition = 6;
				((ChillControlHome) getActivity()).confirmDiscardAction();
			} else {
				((ChillControlHome) getActivity()).selectItem(6, true);
				menuPosSelected = -1;
				tempMenuPosition = -1;
				ChillControlHome.menuPosSelected=-1;
			}
			break;
		}
	}

}
