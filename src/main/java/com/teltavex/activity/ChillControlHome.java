/*
 * Runs the main screen: a navigation drawer holding the sliding menu beside a content frame whose
 * fragment is swapped by menu position. selectItem stores the position in static fields and closes
 * the drawer. When delayed, it also posts a runnable that replaces the content fragment 250 ms
 * later. Dialog button callbacks arrive here with an action id and are routed to the fragment
 * found by tag or in the content frame. Connection failures reported through onFailure raise
 * dialogs whose negative answer restarts ChillLoading at gateway discovery.
 */
package com.teltavex.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.teltavex.R;
import com.teltavex.fragment.AboutFragment;
import com.teltavex.fragment.BaseFragment;
import com.teltavex.fragment.ChillBaseFragment;
import com.teltavex.fragment.ControlFragment;
import com.teltavex.fragment.EditSwitchFragment;
import com.teltavex.fragment.HelpFragment;
import com.teltavex.fragment.LocateSwitchFragment;
import com.teltavex.fragment.MasterSwitchListFragment;
import com.teltavex.fragment.SceneFragment;
import com.teltavex.fragment.SceneSelectionLightFragment;
import com.teltavex.fragment.SettingsFragment;
import com.teltavex.fragment.SlidingMenuFragment;
import com.teltavex.fragment.VirtualSwitchFragment;
import com.teltavex.fragment.VirtualSwitchGroupFragment;
import com.teltavex.interfaces.CommandFailureListener;
import com.teltavex.util.ChillUtil;

public final class ChillControlHome extends ChillBaseActivity implements CommandFailureListener {

	public static final int FAVOURITES = 0;
	public static final int LOCATE_SWITCH = 1;
	public static final int VIRTUAL_SWITCHES = 2;
	public static final int SCENES = 3;
	public static final int VIEW_ALL_SWITCHES = 4;
	public static final int SETTINGS = 5;
	public static final int ABOUT = 6;
	public static final int HELP = 7;
	/**
	 * Menu position read by the delayed runnable. Being static, it is shared by all instances and
	 * survives activity recreation within the process. Its starting value of -1 falls to the
	 * runnable's default branch, which only shows a toast.
	 */
	private static int POSITION = -1;
	/**
	 * Kept equal to SlidingMenuFragment.menuPosSelected by selectItem and navigateHelpScreen;
	 * onBackPressed uses it to decide whether back returns to FAVOURITES.
	 */
	public static int menuPosSelected = 0;
	private FragmentManager fragmentManager;
	private DrawerLayout navDrawer;
	private FrameLayout menuFragmentLayout; //Sliding menu fragment container
	private FragmentTransaction transaction = null; //Fragment transaction
	public SlidingMenuFragment slidingMenuFragment; //Sliding menu fragment

	/** Handler used to run the fragment switch after the drawer has been closed. */
	private Handler mHandler = new Handler();
	
	/**
	 * Saved and restored under the DRAWER_OPEN key; while it is true, onBackPressed does nothing.
	 */
	public boolean isDrawerOpen = false; //variable used to initialize drawer open or closed
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_home);
		fragmentManager = getFragmentManager();
		navDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		menuFragmentLayout = (FrameLayout) findViewById(R.id.left_drawer);
		// Must run after setContentView, because it resizes the left_drawer container found in
		// that layout.
		fixSlideMenuSize(); //To fix the sliding menu size according to sceen size
		transaction = fragmentManager.beginTransaction();
		// On a fresh start both fragments go into one transaction, which is executed at once so
		// that later lookups by id and tag find them immediately. After recreation the fragment
		// manager has already restored them, so only the menu reference and the drawer flag are
		// fetched.
		if (savedInstanceState == null) {
			SlidingMenuFragment.menuPosSelected = FAVOURITES; //First screen Control will be opened
			transaction.add(R.id.content_frame, new ControlFragment(), ControlFragment.TAG); //Add the fragment initially in the container
			
			transaction.add(R.id.left_drawer, slidingMenuFragment = new SlidingMenuFragment(), SlidingMenuFragment.TAG)
			.commitAllowingStateLoss();
			
			fragmentManager.executePendingTransactions();
			overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
			}
		else
		{
			//If activity is resumed after going background
			slidingMenuFragment = (SlidingMenuFragment)fragmentManager.findFragmentByTag(SlidingMenuFragment.TAG);
			isDrawerOpen = savedInstanceState.getBoolean("DRAWER_OPEN");
		}
	}
	
	/**
	 * Fix sliding menu size according to screen size
	 */
	private void fixSlideMenuSize() {
		int width;
		// Masking screenLayout keeps only the size class. Phones get 75% of the width, so 1080 px
		// gives 810. Large and xlarge screens get half, so 1600 px gives 800. Unknown sizes fall
		// back to 75%.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
		// Normal or Small phones
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
			break;
		// Tablets
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
		case 4: // Xlarge
			width = (int) (getResources().getDisplayMetrics().widthPixels * 0.5);
			break;
		default:
			width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
		}
		
		// The cast requires the menu container to be a direct child of the DrawerLayout.
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) menuFragmentLayout.getLayoutParams();
		params.width = width;
		menuFragmentLayout.setLayoutParams(params);

	}
	
	/* (non-Javadoc)
	 * @see android.support.v7.app.ActionBarActivity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("DRAWER_OPEN", isDrawerOpen);
		 }
	/** Shows the dialog asking to confirm discarding the changes. */
	public void confirmDiscardAction() {
		try {
			// onNegativeClick answers dialog 38 by reselecting
			// SlidingMenuFragment.tempMenuPosition, and onNeutralClick sends it to the edit-switch
			// fragment.
			ChillUtil.lockScreenRotation(this);
			showDilaog(38);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the fragment for POSITION, passes the position as menu_item_index, and replaces the
	 * content frame under the fragment's TAG, which the dialog handlers later use to find it.
	 * commitAllowingStateLoss lets the delayed post run even after state has been saved, where
	 * commit would throw.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Fragment fragment = null;
			String FRAGMENT_TAG = null;
			switch (POSITION) {
			case FAVOURITES: {
				fragment = new ControlFragment();
				FRAGMENT_TAG = ControlFragment.TAG;
				break;
			}

			case LOCATE_SWITCH: {
				fragment = new LocateSwitchFragment();
				FRAGMENT_TAG = LocateSwitchFragment.TAG;
				break;
			}

			case VIRTUAL_SWITCHES: {
				fragment = new VirtualSwitchFragment();
				FRAGMENT_TAG = VirtualSwitchFragment.TAG;
				break;
			}
			case SCENES: {
				fragment = new SceneFragment();
				FRAGMENT_TAG = SceneFragment.TAG;
				break;
			}
			case VIEW_ALL_SWITCHES: {
				fragment = new MasterSwitchListFragment();
				FRAGMENT_TAG = MasterSwitchListFragment.TAG;
				break;
			}
			case SETTINGS: {
				fragment = new SettingsFragment();
				FRAGMENT_TAG = SettingsFragment.TAG;
				break;
			}
			case ABOUT: {
				fragment = new AboutFragment();
				FRAGMENT_TAG = AboutFragment.TAG;
				break;
			}
			case HELP: {
				fragment = new HelpFragment();
				FRAGMENT_TAG = HelpFragment.TAG;
				break;
			}
			default:
				Toast.makeText(ChillControlHome.this, getResources().getString(R.string.title_not_implemented),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle arg = new Bundle();
			arg.putInt("menu_item_index", POSITION);
			fragment.setArguments(arg);
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame,fragment, FRAGMENT_TAG).commitAllowingStateLoss();
		}

	};

	/**
	 * tab_index is read from menuPosSelected before all three position fields are reset to -1, so
	 * this order must be kept; -1 is then passed to the menu's setItemChecked.
	 */
	public void navigateHelpScreen() {
		Fragment helpFragment = new HelpFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tab_index", menuPosSelected);
		helpFragment.setArguments(bundle);
		fragmentManager.beginTransaction().replace(R.id.content_frame, helpFragment, HelpFragment.TAG).commitAllowingStateLoss();
		SlidingMenuFragment.menuPosSelected = -1;
		menuPosSelected = -1;
		POSITION = -1;
		slidingMenuFragment.setItemChecked(POSITION);
	}

	/**
	 * Records the position in all three position fields and closes the drawer. The fragment is
	 * swapped only when isDelayed is true, while the menu check mark is updated at once.
	 */
	public void selectItem(int position,boolean isDelayed) {
		POSITION = position;
		menuPosSelected = position;
		SlidingMenuFragment.menuPosSelected = position;
		navDrawer.closeDrawer(menuFragmentLayout);
		/* When isDelayed is true, the fragment for the selected side menu position
		 * is shown after a short delay */
		if(isDelayed)
		mHandler.postDelayed(runnable, 250);
		slidingMenuFragment.setItemChecked(POSITION);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the three edit request codes are forwarded, to whatever fragment sits in the
		// content frame; the cast expects a ChillBaseFragment there.
		if (requestCode == ControlFragment.EDIT_DEVICE_REQUEST
				|| requestCode == ControlFragment.EDIT_SCENE_SWITCH_REQUEST
				|| requestCode == ControlFragment.EDIT_VIRTUAL_SWITCH_REQUEST) {
			ChillBaseFragment currentFragment = (ChillBaseFragment) getFragmentManager().findFragmentById(
					R.id.content_frame);

			currentFragment.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onBackPressed() {
		Fragment currentFragment = getFragmentManager().findFragmentById(R.id.content_frame);
		// With the drawer open, back is ignored. Otherwise scene-selection and edit-switch
		// fragments handle it themselves, and any other menu position returns to FAVOURITES. Only
		// from FAVOURITES does back leave the activity.
		if(!isDrawerOpen)
		{
			if (currentFragment instanceof SceneSelectionLightFragment) {
	
				((BaseFragment) currentFragment).onBackPressed();
			}
	
			else if (currentFragment instanceof EditSwitchFragment) {
				((ChillBaseFragment) currentFragment).onBackPressed();
			}
	
			else if (menuPosSelected != FAVOURITES) {
				menuPosSelected = FAVOURITES;
				selectItem(FAVOURITES,true);
			}
	
			else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onPositiveClick(int actionId) {
		// Rotation is released only on tablets; phones keep the portrait orientation requested in
		// the base onCreate.
		if(ChillUtil.isTabletDevice(this))
		{
		     ChillUtil.unlockScreenRotation(this);
		}
		// If wifi is still down when dialog 24 is confirmed, the dialog is shown again, and the
		// content-frame fragment is still notified below.
		if(actionId == 24 && !ChillUtil.isWifiConnected(this))
		{
			
			showDilaog(actionId);
		}
		BaseFragment currentFragment = (BaseFragment)getFragmentManager().findFragmentById(
				R.id.content_frame);
		// Ids 1, 24 and 31 go straight to the content-frame fragment, and other ids pick a target
		// by tag. For example, 40 goes to VirtualSwitchFragment. For 21, 25, 37 or 38, a virtual
		// group or scene selection fragment already in the content frame keeps the call, and
		// otherwise the fragment tagged EDIT_SWITCH gets it. For 34 and 52, a scene selection
		// fragment keeps it. Unlisted ids stay with the content-frame fragment.
		if (actionId != 1 && actionId != 24 && actionId != 31) {
			switch (actionId) {
			case 1:
			case 18:
			case 20:
			case 22:
			case 23:
				currentFragment = (LocateSwitchFragment) getFragmentManager().findFragmentByTag(LocateSwitchFragment.TAG);
				break;
			case 14:
			case 15:
			case 16:
			case 17:
			case 24:
			case 31:
				currentFragment = (SettingsFragment) getFragmentManager().findFragmentByTag(SettingsFragment.TAG);
				break;
			case 21:
			case 25:
			case 37:
			case 38:
				if(currentFragment != null && (currentFragment instanceof VirtualSwitchGroupFragment
	                    || currentFragment instanceof SceneSelectionLightFragment))
				{
					//only for virtual groups and scenes
					break;
				}
				currentFragment = (EditSwitchFragment) getFragmentManager().findFragmentByTag("EDIT_SWITCH");
				break;
			case 34:
			case 52:
				if(currentFragment != null && currentFragment instanceof SceneSelectionLightFragment)
				{
					break;
				}
				currentFragment = (VirtualSwitchGroupFragment) getFragmentManager().findFragmentByTag(
						VirtualSwitchGroupFragment.TAG);
				break;
			case 40:
				currentFragment = (VirtualSwitchFragment) getFragmentManager().findFragmentByTag(VirtualSwitchFragment.TAG);
				break;
			default:
				break;
			}
			if(currentFragment!=null)
				currentFragment.onPositiveClick(actionId);
		} else if (currentFragment != null) {
			currentFragment.onPositiveClick(actionId);
		}
	}

	@Override
	public void onNegativeClick(int actionId) {
		if(ChillUtil.isTabletDevice(this))
		{
		     ChillUtil.unlockScreenRotation(this);
		}
		// Connection lost: restart at gateway discovery
		if (actionId == 31 || actionId == 24) {
			Intent launcher = new Intent(getApplicationContext(), ChillLoading.class);
			launcher.putExtra("LOCATE_GATEWAY", true);
			startActivity(launcher);
			// finish removes this screen, so back from the loading screen does not return here.
			finish();
		} else {
			ChillBaseFragment currentFragment = null;
			if (actionId == 1) {
				currentFragment = (ChillBaseFragment)getFragmentManager().findFragmentById(
						R.id.content_frame);
				currentFragment.onNegativeClick(actionId);
			} else {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// Locate-switch ids remove that fragment and return to FAVOURITES, and 21 and 25
				// do the same when an EditSwitchFragment is tagged EDIT_SWITCH. Id 38 reselects
				// the stored menu position and notifies no fragment. Other ids end in the chosen
				// fragment's onNegativeClick.
				switch (actionId) {
				case 1:
				case 18:
				case 20:
				case 22:
				case 23: {
					menuPosSelected = ChillControlHome.FAVOURITES;
					ChillBaseFragment locateSwitchFragment = (LocateSwitchFragment) getFragmentManager().findFragmentByTag(
							LocateSwitchFragment.TAG);
					ft.remove(locateSwitchFragment);
					ft.commitAllowingStateLoss();
					selectItem(ChillControlHome.FAVOURITES,true);
					return;
				}
				
				case 21:
				case 25: {
					menuPosSelected = ChillControlHome.FAVOURITES;
					currentFragment = (ChillBaseFragment) getFragmentManager().findFragmentByTag(
							"EDIT_SWITCH");
					if (currentFragment instanceof EditSwitchFragment) {
						ft.remove(currentFragment);
						ft.commitAllowingStateLoss();
						selectItem(ChillControlHome.FAVOURITES, true);
						return;
					}
					break;
				}
				case 34:
				case 52:
				{
					currentFragment = (VirtualSwitchGroupFragment)getFragmentManager().findFragmentByTag(VirtualSwitchGroupFragment.TAG);
					break;
				}
				case 37:
				{
					currentFragment = (ChillBaseFragment)getFragmentManager().findFragmentById(R.id.content_frame);
					if(currentFragment != null && currentFragment instanceof SceneSelectionLightFragment)
					{
						break;
					}
					currentFragment = (EditSwitchFragment) getFragmentManager().findFragmentByTag("EDIT_SWITCH");
					break;
				}
				case 38: {
					selectItem(SlidingMenuFragment.tempMenuPosition, true);
					break;
				}
				default:
					break;
				}

				if (currentFragment != null) {
					currentFragment.onNegativeClick(actionId);
				}
			}

		}
	}

	@Override
	public void onNeutralClick(int actionId) {
		if(ChillUtil.isTabletDevice(this))
		{
		     ChillUtil.unlockScreenRotation(this);
		}
		ChillBaseFragment currentFragment = null;
		// For id 1 the neutral button calls the content fragment's onNegativeClick, just as a
		// negative answer would; only ids 34 and 38 reach a fragment's neutral handler.
		if (actionId == 1) {
			currentFragment = (ChillBaseFragment) getFragmentManager().findFragmentById(R.id.content_frame);
			currentFragment.onNegativeClick(actionId);
		} else {
			switch (actionId) {
			case 34:
				currentFragment = (VirtualSwitchGroupFragment) getFragmentManager().findFragmentByTag(
						VirtualSwitchGroupFragment.TAG);
				break;
			case 38:
				currentFragment = (EditSwitchFragment) getFragmentManager().findFragmentByTag("EDIT_SWITCH");
				break;
			default:
				break;
			}

			if (currentFragment != null) {
				currentFragment.onNeutralClick(actionId);
			}
		}

	}

	public void openMenuDrawer() {
		// Guards against a call made before onCreate has looked up the drawer.
		if (navDrawer != null) {
			navDrawer.openDrawer(menuFragmentLayout);
		}
	}

	@Override
	public void onFailure(final int reason) {

		// Failure codes are ignored while stopped. Otherwise -99 shows dialog 24, -24 shows 41, -3
		// shows nothing, and any other code shows 31. The dialog is raised through runOnUiThread
		// because showDilaog works with the fragment manager.
		if (!isStopped) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (reason == -99) {
						showDilaog(24);

					} else if (reason == -24) {
						showDilaog(41);
					} else if (reason != -3) {
						showDilaog(31);
					}
				}


			});
		}

	}
}
