package com.teltavex.fragment;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.PageCreationDialogActivity;
import com.teltavex.activity.PageEditDialogActivity;
import com.teltavex.adapters.DragGridAdapter;
import com.teltavex.core.NetworkHandler;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.parser.Page;
import com.teltavex.parser.PagesDataWrapper;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.SwitchStatus;
import com.teltavex.util.TypeObjectPair;
import com.teltavex.widget.ActiveExpandableGridLayout;
import com.teltavex.widget.CustomTabLayout;
import com.teltavex.widget.DynamicGridView;
import com.teltavex.widget.MasterOffSwitchLayout;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryRotaryGroupLevelsCallback;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.framework.visitor.GenericCommand;
import com.zentaro.mncp.sci.enums.DALICommands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ControlFragment extends ChillBaseFragment implements CustomTabLayout.OnPageChangeListener, MasterOffSwitchLayout.MasterSwitchStateChange {
	public static final String TAG = ControlFragment.class.getSimpleName();
	public static final String ARG_MENU_INDEX = "menu_item_index";
	public static final String TAB_INDEX = "tab_index";
	/**
	 * Request codes that onActivityResult matches: page and device edits repopulate the grid, and
	 * the two switch codes recreate the fragment; any other code takes the page-reload branch,
	 * including the 0 that this fragment passes when it opens its own page dialogs.
	 */
	public static int EDIT_PAGE_REQUEST = 3;
	public static int EDIT_DEVICE_REQUEST = 4;
	public static int EDIT_SCENE_SWITCH_REQUEST = 5;
	public static int EDIT_VIRTUAL_SWITCH_REQUEST = 10;
	/**
	 * Static, so every instance reads the same value; this class never changes it. While it is
	 * false, the toolbar organize item shows a toast instead of starting organize mode.
	 */
	public static boolean organizeEnabled = true;
	private List<Page> mPagesList;
	private CustomTabLayout mPagesLayout;
	private DragGridAdapter adapter;
	private LinearLayout list_container;
	private static final int HOME_PAGE_INDEX = 0;
	private TextView need_help_tv,editOrRemoveTitle,move_to_page_tv;
	private static final String CURRENT_PAGE_SELECTED = "currentPageSelected";
	/**
	 * Index into mPagesList, where 0 is the home page; onSaveInstanceState saves it and onCreate
	 * restores it.
	 */
	private int currentPageSelected = 0;
	private RelativeLayout editPageLayout,move_to_page,dashboard_content,move_to_other_page;
	private ProgressBar progressBar;
	private DynamicGridView organizeGrid;
	private boolean isInActionMode;
	private View rootView;
	private ScrollView empty_layout;
	private PopulateTask mPopulateTask;
	/**
	 * Every PopulateTask holds this lock for its whole run, so overlapping populatePage calls
	 * queue behind each other instead of rebuilding the grid at the same time.
	 */
	private final Object mPopulateLock = new Object();
	private ViewSwitcher viewSwitcher;
	protected ActionMode mActionMode;
	private ActiveExpandableGridLayout expandableGridLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null){
			currentPageSelected = savedInstanceState.getInt(CURRENT_PAGE_SELECTED);
		}
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	@Override
	public void onPositiveClick(int actionId) {

		// 24 and 31 are the dialog ids that pollStatus shows when polling fails, so a positive
		// click is a retry: while there is still no connection the dialog is shown again;
		// otherwise the cached statuses and the groups are reloaded before the page is populated
		// again.
		if (actionId == 24 || actionId == 31) {
			if(!NetworkHandler.IsConnected(mActivity.getApplication())){
				((ChillBaseActivity) getActivity()).showDilaog(actionId);
			}
			else{
				SwitchStatus.getInstance(mActivity).clearCache();
				mRotaryGroup = DashBoardHelper.getRotaryGroup(mActivity);
				mGroup = DashBoardHelper.getGroup(mActivity);
				// The first argument reaches PopulateTask as showProgressBar, so this retry shows
				// the wait dialog, and updateRotaryGroupItems dismisses it once the grid is
				// rebuilt.
				populatePage(true,false,false,false);
			}
		}
	}
	@Override
	public void onNegativeClick(int actionId) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(CURRENT_PAGE_SELECTED, currentPageSelected);
	}
	@Override
	public void onBackPressed() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 // Kept in a field because onViewCreated finds its views through rootView rather than its
		 // own view argument.
		 rootView = inflater.inflate(R.layout.fragment_control, container, false);
		 progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		// The title is entry 0 of the menu item array, the same index as the home page.
		String rootViewTitle =  getResources().getStringArray(R.array.menu_item_array)[ HOME_PAGE_INDEX ];
		getActivity().setTitle(rootViewTitle);
		return rootView;
	}


	/**
	 * Fills the grid with the current page's items, then refreshes it on the UI thread
	 */
	private void updateRotaryGroupItems(boolean showLoadingIndicator){
		// Runs on the calling PopulateTask thread; only the grid refresh and the hiding of the
		// indicators are posted to the UI thread. Setting isPopulated is what lets onResume
		// repopulate later.
		populateGroupItems(showLoadingIndicator);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				expandableGridLayout.notifyDataSetChanged(false);
				progressBar.setVisibility(View.GONE);
				mActivity.dismissWaitDialog();
				expandableGridLayout.isPopulated = true;
			}
		});

	}

	/**
	 * Control all activities for populating grid view with squares and rotary group items
	 */
	private void populatePage(boolean showLoadingIndicator, boolean prePopulateGroupItems, boolean showProgressBar, boolean keepProgress){
		// Each call starts a new thread and replaces mPopulateTask. The threads run their loads
		// one at a time, in turn. pollStatus and hasChange call mPopulateTask
		// directly, so populatePage must have run before polling starts.
		mPopulateTask = new PopulateTask(showLoadingIndicator, prePopulateGroupItems, showProgressBar, keepProgress);
		mPopulateTask.start();
	}
	
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mToolbar != null) {
			mToolbar.inflateMenu(R.menu.oragnize);
			mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// A click only starts organize mode when none is active; returning false
					// leaves the click unconsumed.
					if (mActionMode == null) {
						if (!organizeEnabled) {
							Toast.makeText(mActivity,
									getResources().getString(R.string.add_atleast_one_device),
									Toast.LENGTH_SHORT).show();
						} else {
							// Rotation stays locked for the whole organize mode;
							// onDestroyActionMode unlocks it.
							ChillUtil.lockScreenRotation(getActivity());
							mActionMode = mToolbar.startActionMode(mActionModeCallback);
						}
					}
				return false;
			}

	});
		}
		mPagesLayout = (CustomTabLayout) rootView.findViewById(R.id.pages_list);
		mPagesList = PagesDataWrapper.from(getActivity());
		mPagesLayout.setAdapter(mPagesList);
		// The restored page index is applied to the tabs before the background and the edit text
		// are chosen from it.
		mPagesLayout.setSelectedPage(currentPageSelected);

		dashboard_content =(RelativeLayout)rootView.findViewById(R.id.dashboard_content);

		empty_layout =(ScrollView)rootView.findViewById(R.id.empty_layout);

		// The page background comes from the page's bg_image_location parsed as a number, mapped
		// to a drawable by ChillIconClass.
		int bgImageId = getBackGroundImageId(mPagesList, currentPageSelected);
		dashboard_content.setBackgroundResource(ChillIconClass.getPageBgResourceId(bgImageId));

		viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewswitcher);
		// Child 0 is the normal grid and child 1 the organize grid; onCreateActionMode switches to
		// 1 and onDestroyActionMode switches back to 0.
		viewSwitcher.setDisplayedChild(0);

		move_to_page = (RelativeLayout)view.findViewById(R.id.move_to_page);
		move_to_page_tv = (TextView)view.findViewById(R.id.move_to_page_tv);

		//GridView which stores all the squares to populate
		organizeGrid = (DynamicGridView) view.findViewById(R.id.organize_grid);

		need_help_tv = (TextView)view.findViewById(R.id.need_help);

		need_help_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ChillControlHome)getActivity()).navigateHelpScreen();
			}
		});

		String udata=need_help_tv.getText().toString();

		// The span covers the whole help text, from 0 to its length, so the entire label is
		// underlined.
		SpannableString content = new SpannableString(udata);
		content.setSpan(new UnderlineSpan(), 0, udata.length(), 0);
		need_help_tv.setText(content);

		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		// On 4:3 screens the grid's parent gets equal left and right padding, and no top or bottom
		// padding.
		boolean is4isto3 = ChillUtil.is4isto3(metrics);
		if(is4isto3){
			View gridviewparent = (View) organizeGrid.getParent();
			gridviewparent.setPadding(
					getResources().getDimensionPixelSize(R.dimen.master_switch_control_horizontol_margin_4_3), 0,
					getResources().getDimensionPixelSize(R.dimen.master_switch_control_horizontol_margin_4_3), 0);
		}

		list_container  = (LinearLayout) view.findViewById(R.id.list_container);	
		editPageLayout = (RelativeLayout) view.findViewById(R.id.edit_page_bottom_layout);
		move_to_other_page = (RelativeLayout) view.findViewById(R.id.move_to_other_page);

		editOrRemoveTitle = (TextView)editPageLayout.findViewById(R.id.tv_edit_or_remove_page);
		editOrRemoveTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent editPageIntent = new Intent(getActivity(), PageEditDialogActivity.class);
				// The current page's id goes out as PAGE_ID. Request code 0 brings the result back
				// to the last branch of onActivityResult, which reloads the pages and returns to
				// page 0 when PAGE_DELETED is set.
				Long id = mPagesList.get(currentPageSelected).id;
				editPageIntent.putExtra("PAGE_ID", id);
				startActivityForResult(editPageIntent, 0);
			}
		});

		// The home page can only be edited, so it gets the edit-only text; every other page gets
		// the edit-or-remove text.
		if (currentPageSelected == 0)
			editOrRemoveTitle.setText(getString(R.string.str_page_edit_msg));
		else
			editOrRemoveTitle.setText(getString((R.string.str_page_edit_or_remove)));

		expandableGridLayout = (ActiveExpandableGridLayout) rootView.findViewById(R.id.expandable_grid_container);

		mPagesLayout.setOnPageSelectedListener(this);
		// The first load starts only once both the gateway and the rotary group are known; it
		// pre-fills the grid and shows the wait dialog.
		if(mGateway != null && mRotaryGroup != null){
			populatePage(true, true,false,false);
		}
		// In organize mode the tabs stay visible for moving switches, so the hide check runs only
		// outside it.
		if (!isInActionMode)
		{
			checkAndHidePageLayout();
		}
	}

	/**
	 * Returns 0 when bg_image_location is not a number: "4" gives 4, while "abc" or null makes
	 * parseInt throw NumberFormatException, which is caught, so 0 remains. An out-of-range index
	 * is not caught here.
	 */
	private int getBackGroundImageId(List<Page> mPagesList, int currentPageSelected) {
		int bgImageId = 0;
		try {

			bgImageId = Integer.parseInt(mPagesList.get(currentPageSelected).bg_image_location);

		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		return bgImageId;
	}

	private void checkAndHidePageLayout() {
		// Tabs show only when there is more than one page and PagesDataWrapper reports devices; a
		// null list or a single page hides them.
		if (!(mPagesList==null)&&(mPagesList.size() > 1)&&PagesDataWrapper.isDevicesAvailable()){
			mPagesLayout.setVisibility(View.VISIBLE);	
		}
		else{
			mPagesLayout.setVisibility(View.GONE);
		}
	}
	@Override
	protected Drawable getToolBarNavigationIcon() {
		return getResources().getDrawable(R.drawable.ic_menu_drawer);
	}

	@Override
	protected String getToolbarTitle() {
		return getResources().getString(R.string.str_title_favourites);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// After a page or device edit, if no devices remain the view falls back to the home page
		// and the tab bar is hidden. The repopulate shows the wait dialog unless resultCode is
		// exactly 1; for example, Activity.RESULT_OK (-1) still shows it.
		if (requestCode == EDIT_PAGE_REQUEST || requestCode == EDIT_DEVICE_REQUEST) {

			boolean isDevicesAvailable = PagesDataWrapper.isDevicesAvailable();
			if (!isDevicesAvailable) {
				currentPageSelected = HOME_PAGE_INDEX;
				mPagesLayout.setSelectedPage(currentPageSelected);
				mPagesLayout.setVisibility(View.GONE);//clear the page buttons top bar
				list_container.setPadding(0, 0, 0, 0);//clear the page buttons top bar
			}
			if(expandableGridLayout!=null) {
				populatePage(resultCode!=1,true,false,false);
			}

		} else if (requestCode == EDIT_VIRTUAL_SWITCH_REQUEST || requestCode == EDIT_SCENE_SWITCH_REQUEST) {
			// Detaching and attaching this fragment's own tag rebuilds its view, so onCreateView
			// and onViewCreated run again and load the page. commitAllowingStateLoss lets the
			// commit go through even after the state has been saved.
			ChillBaseFragment f = (ChillBaseFragment) getActivity()
					.getFragmentManager().findFragmentByTag(ControlFragment.TAG);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.detach(f);
			ft.attach(f);
			ft.commitAllowingStateLoss();
		} else {
			// Page dialog results, whose request code is 0, end here: the page list is reloaded,
			// then the background and edit text are chosen for the current page, which is 0 when
			// the dialog reports PAGE_DELETED.
			mPagesList = PagesDataWrapper.from(mActivity);

			if (data != null && data.hasExtra("PAGE_DELETED")) {
				currentPageSelected = 0;
			}

			int bgImageId = getBackGroundImageId(mPagesList, currentPageSelected);
			dashboard_content.setBackgroundResource(ChillIconClass.getPageBgResourceId(bgImageId));
			if (currentPageSelected != 0) {

				editOrRemoveTitle.setText(getResources().getString(R.string.str_page_edit_or_remove));
			} else {
				editOrRemoveTitle.setText(getResources().getString(R.string.str_page_edit_msg));
			}
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the view was recreated while still organizing, the action mode is started again so
		// the organize UI comes back.
		if (isInActionMode) {
			ChillUtil.lockScreenRotation(getActivity());
			mActionMode = mToolbar.startActionMode(mActionModeCallback);
		} else {
			List<Page> pagesList = PagesDataWrapper.from(mActivity);
			// The 60 dp bottom padding, converted to pixels, applies only with more than one page,
			// the same rule that onDestroyActionMode follows.
			if(pagesList!=null&&pagesList.size()>1){
				list_container.setPadding(0, 0, 0, ChillUtil.convertDpToPixel(60, mActivity));
			}
			else{
				list_container.setPadding(0, 0, 0, 0);
			}
			// Repopulates only after a first load has finished; the third argument makes the task
			// show the progress bar.
			if(expandableGridLayout.isPopulated) {
				populatePage(false, false, true, false);
			}
		}
	}

	/**
	 * Set when the tapped action item's title is DONE, whatever its id; onDestroyActionMode reads
	 * it to keep the progress bar after the reload, then clears it.
	 */
	private boolean IsDoneClicked = false;
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
		
		
		@Override
		public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
			// Polling stops for the whole organize mode; the populate that runs when the mode ends
			// restarts it.
			ChillUtil.lockScreenRotation(mActivity);
			stopPolling();
			mode.getMenuInflater().inflate(R.menu.organize_mode, menu);
			final List<Page> pagesList = PagesDataWrapper.from(mActivity);

			// Adds the extra tab that reports index 99 to pageSelected, which opens page creation.
			mPagesLayout.addNewPageTab();
			mPagesLayout.setSelectedPage(currentPageSelected);
			mPagesLayout.setVisibility(View.VISIBLE);
			mode.setTitle(R.string.str_organize_favourites);
			isInActionMode = true;
			editPageLayout.setVisibility(View.VISIBLE);
			viewSwitcher.setDisplayedChild(1);
			final byte[] fileByteArray = ((ChillApplication) mActivity.getApplicationContext()).mFileByteArray;

			// The move button is shown only when there is another page to move to and the current
			// page has devices.
			if (pagesList.size() > 1) {
				if (pagesList.get(currentPageSelected).AllDbDevices != null && pagesList.get(currentPageSelected).AllDbDevices.size()> 0)
				{
					move_to_page.setVisibility(View.VISIBLE);

				}
				else
				{
					move_to_page.setVisibility(View.GONE);
				}
			} else {
				move_to_page.setVisibility(View.GONE);
			}

			// The drag grid gets a fresh adapter over the current page's switches, with the column
			// count taken from resources and the scene-group ids left by the last
			// populateGroupItems.
			organizeGrid.reset();
			adapter = new DragGridAdapter(mActivity, DashBoardHelper
					.getSwitchesOnPage(mActivity, fileByteArray,getSceneGroupId,
							currentPageSelected), getResources()
					.getInteger(R.integer.no_of_columns), organizeGrid,currentPageSelected,expandableGridLayout.reSizeSceneButton);
			adapter.setInEditMode(true);
			organizeGrid.setAdapter(adapter);

			mPagesLayout.setdragAapter(adapter);
			if(move_to_page != null){
				move_to_page.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {


						// Toggles multi-select. Entering it rebuilds the adapter so no old
						// selection carries over; with more than one page the move bar replaces
						// the edit bar and the button changes to its done text. Leaving it
						// restores the edit bar and the button text.
						if (!adapter.isInMultiSelectionMode() ) {

							organizeGrid.stopEditMode();
							organizeGrid.reset();
							adapter = new DragGridAdapter(mActivity, DashBoardHelper
									.getSwitchesOnPage(mActivity, fileByteArray,getSceneGroupId,
											currentPageSelected), getResources()
									.getInteger(R.integer.no_of_columns), organizeGrid,currentPageSelected,expandableGridLayout.reSizeSceneButton);
							adapter.setInEditMode(true);
							organizeGrid.setAdapter(adapter);
							mPagesLayout.setdragAapter(adapter);

							adapter.setMultiSelectionMode(true);
							mPagesLayout.setInMutiTapMode(true);
							if (pagesList.size() > 1) {

								editPageLayout.setVisibility(View.INVISIBLE);
								move_to_other_page.setVisibility(View.VISIBLE);
								move_to_page_tv.setBackgroundResource(R.drawable.move_to_page_active_text_background);
								move_to_page_tv.setText(getResources().getString(R.string.str_page_edit_done));

							} else {
								move_to_other_page.setVisibility(View.GONE);
							}
						} else {

							adapter.setMultiSelectionMode(false);
							mPagesLayout.setInMutiTapMode(false);
							move_to_other_page.setVisibility(View.GONE);
							move_to_page_tv.setText(getResources().getString(R.string.str_page_move_device_msg));
							editPageLayout.setVisibility(View.VISIBLE);
							move_to_page_tv.setBackgroundResource(R.drawable.edit_remove_text_background);
						}
					
					}
				});	
			}

			return true;
		}

		@Override
		public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
			boolean handled = false;
			if(item.getTitle().toString().equalsIgnoreCase("DONE")){
				IsDoneClicked = true;	
			}
			switch (item.getItemId()) {
			// Only the organize_mode item ends the mode, and it hides or shows the tabs first; any
			// other item is reported as not handled.
			case R.id.organize_mode:
				checkAndHidePageLayout();
				mode.finish();
				handled = true;
				break;
			default:

				break;
			}
			return handled;
		}

		@Override
		public void onDestroyActionMode(android.view.ActionMode mode) {
			// If the mode ends while the fragment is not resumed, the flags stay set, so
			// isInActionMode remains true and onResume starts the mode again; only stopEditMode
			// runs.
			if(isResumed()) {
				ChillUtil.unlockScreenRotation(mActivity);

				// This local list shadows the field; only the tabs and the size check below use
				// it.
				List<Page> mPagesList = PagesDataWrapper.from(getActivity());
				mPagesLayout.setAdapter(mPagesList);
				mPagesLayout.setSelectedPage(currentPageSelected);

				if (IsDoneClicked) {
					// The fourth argument keeps the progress bar visible after the task ends,
					// until pollStatus or hasChange hides it through cancelProgress.
					populatePage(false, false, true, true);
					IsDoneClicked = false;

				} else {
					populatePage(false, false, true, false);
				}

				editPageLayout.setVisibility(View.GONE);
				isInActionMode = false;
				mActionMode = null;
				viewSwitcher.setDisplayedChild(0);

				adapter.setMultiSelectionMode(false);
				mPagesLayout.setInMutiTapMode(false);
				// With one page or none, the tabs and their bottom padding go away; otherwise the
				// 60 dp padding and the tabs come back.
				if (mPagesList.size() <= 1) {
					list_container.setPadding(0, 0, 0, 0);//clear the page buttons top bar
					mPagesLayout.setVisibility(View.GONE);

				} else {
					list_container.setPadding(0, 0, 0, ChillUtil.convertDpToPixel(60, mActivity));
					mPagesLayout.setVisibility(View.VISIBLE);
				}
				move_to_page_tv.setBackgroundResource(R.drawable.edit_remove_text_background);
				move_to_page_tv.setText(getResources().getString(R.string.str_page_move_device_msg));
				move_to_page.setVisibility(View.GONE);
				move_to_other_page.setVisibility(View.GONE);
			}
			// Runs even when the fragment is not resumed, so the drag grid always leaves edit
			// mode.
			organizeGrid.stopEditMode();
		}
	};

	@Override
	public void pageSelected(List<Page> pagesData, int newPageIndex) {

		// Leaving the home page clears the views of the expandable grid's container before the new
		// page is loaded.
		if(currentPageSelected==0 && expandableGridLayout!=null) {
			expandableGridLayout.mContainer.removeAllViews();
		}
		if(progressBar.getVisibility()==View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}

		byte[] fileByteArray = ((ChillApplication) mActivity.getApplicationContext()).mFileByteArray;

		// index 99 is the tab for adding a new page
		if (adapter!=null && adapter.isInMultiSelectionMode() && newPageIndex != 99) {
			// In multi-select, tapping a tab moves the selected switches instead of just browsing.
			// For example, with two switches selected on page 0 and tab 2 tapped, both move to
			// page 2, which becomes current and gets a fresh edit adapter. With nothing selected,
			// nothing happens.
			if ( adapter.getSelectedElements() != null && adapter.getSelectedElements().size() > 0) {
				DashBoardHelper.moveSwitchesToPage(mActivity,adapter.getSelectedElements(),currentPageSelected,newPageIndex);
				currentPageSelected = newPageIndex;
				adapter.notifyDataSetChanged();
				move_to_page_tv.setText(getResources().getString(R.string.str_page_move_device_msg));
				if(newPageIndex!=0){
					editOrRemoveTitle.setText(getResources().getString(R.string.str_page_edit_or_remove));
				}
		    	else{
		    		editOrRemoveTitle.setText(getResources().getString(R.string.str_page_edit_msg));
		    	}
				// The background comes from the field list, which this method does not reload.
				int bgImageId = getBackGroundImageId(mPagesList, currentPageSelected);

				dashboard_content.setBackgroundResource(ChillIconClass.getPageBgResourceId(bgImageId));

				move_to_page_tv.setBackgroundResource(R.drawable.edit_remove_text_background);
				move_to_other_page.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				adapter.clearSelectedItems();

				adapter.setMultiSelectionMode(false);
				mPagesLayout.setInMutiTapMode(false);
				organizeGrid.reset();

				adapter = new DragGridAdapter(mActivity, DashBoardHelper
						.getSwitchesOnPage(mActivity, fileByteArray,getSceneGroupId,
								currentPageSelected), getResources()
						.getInteger(R.integer.no_of_columns), organizeGrid,currentPageSelected,expandableGridLayout.reSizeSceneButton);
				adapter.setInEditMode(true);
				organizeGrid.stopEditMode();
				organizeGrid.setAdapter(adapter);
				mPagesLayout.setdragAapter(adapter);

				editPageLayout.setVisibility(View.VISIBLE);

			}
		} else if (newPageIndex != 99){
			// A plain tab change: outside organize mode the page is loaded on a PopulateTask with
			// pre-fill and the progress bar; inside it only the drag adapter is rebuilt.
			currentPageSelected = newPageIndex;
			mPagesLayout.setInMutiTapMode(false);
	    	if(newPageIndex>0){
	    		
	    		editOrRemoveTitle.setText(getResources().getString(R.string.str_page_edit_or_remove));
	    	}
	    	else{
	    		editOrRemoveTitle.setText(getResources().getString(R.string.str_page_edit_msg));
	    	}
			
			if(!isInActionMode){
				populatePage(false, true, true, false);
			} else {
				organizeGrid.reset();
				adapter = new DragGridAdapter(mActivity, DashBoardHelper
						.getSwitchesOnPage(mActivity, fileByteArray,getSceneGroupId,
								currentPageSelected), getResources()
						.getInteger(R.integer.no_of_columns), organizeGrid,currentPageSelected,expandableGridLayout.reSizeSceneButton);
				adapter.setInEditMode(true);
				organizeGrid.setAdapter(adapter);
				organizeGrid.stopEditMode();
				mPagesLayout.setdragAapter(adapter);
			}

			// A fresh page list decides whether the move button shows, so devices moved just
			// before are counted.
			List<Page> pagesList = PagesDataWrapper.from(mActivity);
			int bgImageId = getBackGroundImageId(mPagesList, currentPageSelected);

			dashboard_content.setBackgroundResource(ChillIconClass.getPageBgResourceId(bgImageId));

			if (isInActionMode && pagesList.size() > 1) {
				if (pagesList.get(currentPageSelected).AllDbDevices != null && pagesList.get(currentPageSelected).AllDbDevices.size()> 0) {
					move_to_page.setVisibility(View.VISIBLE);
				} else {
					move_to_page.setVisibility(View.GONE);
				}
			} else {
				move_to_page.setVisibility(View.GONE);
			}

		} else {
			// PAGE_ID is the current page count, which is the next free index; with 3 pages it is
			// 3.
			Intent pageCreationIntent = new Intent(getActivity(), PageCreationDialogActivity.class);
			pageCreationIntent.putExtra("PAGE_ID", pagesData.size());
			startActivityForResult(pageCreationIntent, 0);
		}
	}

	/**
	 * Filled only by populateGroupItems and passed to every DragGridAdapter built here, so
	 * organize mode uses the ids from the last load.
	 */
	private ArrayList<Integer> getSceneGroupId;


	public CustomTabLayout getmPagesLayout() {
		return mPagesLayout;
	}

	/**
	 * Reads the shared file bytes, derives the scene-group ids, takes the switches on the current
	 * page and the devices behind each switch, and hands everything to the expandable grid, which
	 * fills its own views and the empty layout.
	 */
	private void populateGroupItems(boolean  showLoadingIndicator){
		byte[] fileArray = ((ChillApplication) mActivity
				.getApplicationContext()).mFileByteArray;

		getSceneGroupId = FileItemHelper.getSceneGroupId(fileArray);
		List<TypeObjectPair> switches = DashBoardHelper.getSwitchesOnPage(mActivity, fileArray, getSceneGroupId, currentPageSelected );
		boolean deviceAvailable = PagesDataWrapper.isDevicesAvailable();
		HashMap<Integer, List<TypeObjectPair> > devices =  DashBoardHelper.getDevicesOnSwitches(mActivity, fileArray,getSceneGroupId, switches, DashBoardHelper.getScene(mActivity) );
		expandableGridLayout.populatePage(mActivity,this,switches,devices,currentPageSelected,empty_layout,progressBar,deviceAvailable, showLoadingIndicator);
	}

	@Override
	public void onStateChange(boolean off) {
			turnOffAllSwitches();
  	}
	public class PopulateTask extends Thread{

		boolean showProgressBar,prePopulateGroupItems;
		boolean showLoadingIndicator,keepLoadingIndicator;

		/**
		 * populatePage passes its first argument into showProgressBar and its third into
		 * showLoadingIndicator. showProgressBar controls the wait dialog, and showLoadingIndicator
		 * controls the progress bar.
		 */
		public PopulateTask(boolean showProgressBar, boolean prePopulateGroupItems, boolean showLoadingIndicator,  boolean keepLoadingIndicator){
			this.showProgressBar = showProgressBar;
			this.prePopulateGroupItems = prePopulateGroupItems;
			this.showLoadingIndicator = showLoadingIndicator;
			this.keepLoadingIndicator = keepLoadingIndicator;
		}


		@Override
		public void run() {
			// The whole load holds mPopulateLock, and polling stops first so no status update
			// reaches the grid while it is rebuilt.
			synchronized (mPopulateLock) {
			stopPolling();
			if(showProgressBar) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.showWaitDialog();
					}
				});
			}
			if(showLoadingIndicator) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.VISIBLE);
					}
				});
			}
			// Pre-filling draws the grid from the current file bytes before the gateway query, so
			// the page is visible while the slower refresh below runs.
			if(prePopulateGroupItems) {
				populateGroupItems(false);
			}
			// When the gateway query does not return 1, the application's shared file bytes are
			// rebuilt from the current scene, and the grid built next reads those new bytes.
			if(FileItemHelper.queryGateway(ControlFragment.this.mActivity.getApplicationContext(), 0, -1, -1) != 1) {
				((ChillApplication) ControlFragment.this.mActivity.getApplicationContext()).mFileByteArray = FileItemHelper.createFile(
						ControlFragment.this.mActivity.getApplicationContext(), DashBoardHelper.getScene(ControlFragment.this.mActivity.getApplicationContext()));

			}
			updateRotaryGroupItems(showProgressBar);
			// Polling restarts only after the grid is rebuilt; its callbacks then drive pollStatus
			// and hasChange.
			startPolling();
			if(showLoadingIndicator && !keepLoadingIndicator){
				ControlFragment.this.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				});
			}
			}
	
		}
		/**
		 * Hides the progress bar on the UI thread; pollStatus and hasChange call it on each poll
		 * result, which ends a kept loading indicator.
		 */
		public void cancelProgress(){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
				}
			});
		}
	}



	@Override
	public void pollStatus(int status) {
		mPopulateTask.cancelProgress();
		if(status == 3 && isResumed()){
			rescheduleTimer.reschedule(2000L);		
		}else if(status != 1){
			stopPolling();
			if(isResumed()) {
				if (!ChillUtil.isWifiConnected(getActivity())) {
					((ChillBaseActivity) getActivity()).showDilaog(24);
				} else {
					((ChillBaseActivity) getActivity()).showDilaog(31);
				}
			}

		}else if(isResumed()){
			updateStatus();
			rescheduleTimer.reschedule(2000L);
		}
	}


	@Override
	public void hasChange() {
		
		mPopulateTask.cancelProgress();
		if(isResumed()){
			if (rescheduleTimer != null){
				rescheduleTimer.reschedule(2000L);
			}
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					expandableGridLayout.notifyDataSetChanged(true);
				}
			});
		}
	}


	/**
	 * Apply All Off command to switches
	 */
	private void turnOffAllSwitches(){
		if(mGateway!=null) {
			final LineItem line = mGateway.Line().ByID(0);
			final GenericCommand command = new GenericCommand(DALICommands.RotaryGroup.CMD_OFF);
			if(expandableGridLayout != null){
				expandableGridLayout.turnOffAllSwitches();
			}

			 new Thread(new Runnable() {

				 @Override
				 public void run() {
					 line.Command(command, new CommandCallback() {

						 @Override
						 public void MethodToCallback(IOResponse response, byte[] bytes) {
							 if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() || response.GetResponseCode() == IOResponseCodes.NO_ANSWER.GetValue() ) {
								 if(isResumed()) {
									 mRotaryGroup = DashBoardHelper.getRotaryGroup(mActivity);
									 if(mRotaryGroup != null){
										 mRotaryGroup.QueryRotaryGroupLevels(new QueryRotaryGroupLevelsCallback() {						    			
											 @Override
											 public void MethodToCallback(IOResponse io_response,
																		  DatabaseStatus status) {
												 // A failed level query whose status is not
												 // OUT_OF_SYNC goes to pollStatus(2), which as a
												 // status other than 1 or 3 stops polling and shows a
												 // dialog. Otherwise the latest values are stored and
												 // hasChange redraws the grid.
												 if (io_response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()
														 && status != DatabaseStatus.OUT_OF_SYNC) {
													 pollStatus(2);
												 } else {

													 ChillUtil.updateLatestValues(getActivity(), mRotaryGroup);
													 hasChange();
												 }
											 }
										 });    	
									 }
								 }
							 }	
						 }
					 });
				 }
			}).start(); 	
		}
	}
	
	@Override
	public void updateStatus() {
		// Only refreshes the master switch while resumed and after onViewCreated has set the grid;
		// the update runs on the UI thread because poll results arrive off it.
		if (expandableGridLayout != null && isResumed()) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					expandableGridLayout.updateMasterSwitch();
				}
			});
		}
	}


	
}
