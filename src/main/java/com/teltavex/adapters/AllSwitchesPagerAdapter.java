/*
 * Drives a three-page pager of switch grids, all inflated from the same layout, with pages 0, 1
 * and 2 fed by populatePageSwitch, populatePageVirtualSwitch and populatePageSceneSwitch. Each
 * populate method stores its items in fields and pushes them to the page's grid if that grid
 * exists. Selecting a page hides its grid, cancels the other pages' pending runnables and posts
 * its own runnable after 500 ms. That runnable starts an AsyncTask, which shows the progress bar,
 * refills the grid from the stored fields on the UI thread, attaches the stored spinner listener,
 * then shows the grid again and sets the empty text's visibility.
 */
package com.teltavex.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.fragment.MasterSwitchListFragment;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.TypeObjectPair;
import com.teltavex.widget.ActiveExpandableGridLayout;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the pager's adapter and its page-change listener, so onPageSelected only runs if
 * this object is also registered on the ViewPager.
 */
public class AllSwitchesPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private static final String TAG = AllSwitchesPagerAdapter.class.getSimpleName();
	
	/**
	 * Holds the constructor's context cast to ChillControlHome; tasks use it for runOnUiThread and
	 * as the context passed to populatePage.
	 */
	private ChillControlHome mContext;
	private LayoutInflater mInflater;
	/**
	 * Supplies the page titles, and its length is the page count.
	 */
	private String[] mHeaderItems;
	
	
	/**
	 * The empty-list text, spinner and grid of each page stay null until instantiateItem builds
	 * that page, which is why the setters and refresh methods check for null first.
	 */
	private TextView switch_empty_list_textview;

	private TextView vs_empty_list_textView;

	private TextView zs_empty_list_textView;

	private MasterSwitchListFragment masterSwitchListFragment;
	
	private Spinner switchFilterSpinner;
	private Spinner vsFilterSpinner;
	private Spinner zsFilterSpinner;
	
	private ActiveExpandableGridLayout switchListView;
	private ActiveExpandableGridLayout vsListView;
	private ActiveExpandableGridLayout zsListView;
	
	/**
	 * Listeners are kept so a page's task can attach them after refilling, even when they were set
	 * before the spinner existed.
	 */
	private android.widget.AdapterView.OnItemSelectedListener switchFilterSpinnerListener;
	private android.widget.AdapterView.OnItemSelectedListener vsFilterSpinnerListener;
	private android.widget.AdapterView.OnItemSelectedListener zsFilterSpinnerListener;
	
	/**
	 * These hold the last data given to each populate method; the tasks read them, not the method
	 * arguments, when a page is selected.
	 */
	private List<TypeObjectPair> rotaryGroupItems;
	private HashMap<Integer, List<TypeObjectPair>> allSwitchDeviceItems;

	private List<TypeObjectPair> realGroupItems;
	private HashMap<Integer, List<TypeObjectPair>> allVirtualSwitchDeviceItems;
	
	private List<TypeObjectPair> sceneGroupItems;
	private HashMap<Integer, List<TypeObjectPair>> allZoneSceneDeviceItems;
	
	protected ChillBaseActivity mActivity;
	
	private ProgressBar progressbar;
	
	/**
	 * Delays page population after a selection; the same handler lets a newer selection cancel an
	 * older pending one.
	 */
	private Handler timerHandler = new Handler();
	
	/**
	 * Each field holds the most recent task started for its page and is replaced on every run.
	 */
	public PopulateTaskSwitch populateTaskSwitch;
	public PopulateTaskVS populateTaskVS;
	public PopulateTaskZS populateTaskZS;
	
	public AllSwitchesPagerAdapter(Context context, MasterSwitchListFragment switchListFragement, String[] headerItems, ChillBaseActivity fragmentActivity, ProgressBar progressbar){
		// Throws ClassCastException unless the context is a ChillControlHome.
		mContext = (ChillControlHome)context;
		mInflater = LayoutInflater.from(context);
		mHeaderItems = headerItems;
		masterSwitchListFragment = switchListFragement;
		mActivity = fragmentActivity;
		this.progressbar = progressbar;
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		switch (position) {
	    case 0:
	        view = mInflater.inflate(R.layout.fragment_all_switches, container, false);
	        
	    	// The view must be in the container before it is returned, because PagerAdapter leaves
	    	// adding the page to instantiateItem.
	    	container.addView(view);
	    	
	        switchFilterSpinner = (Spinner) view.findViewById(R.id.spinner_filter_switches);
	        // Starts the spinner at the fragment's shared position, so every page shows the same
	        // filter choice.
	        switchFilterSpinner.setSelection(masterSwitchListFragment.spinnerAdapterSelectedPos);
			switch_empty_list_textview = (TextView) view.findViewById(R.id.view_master_switches_empty);
			switchListView = (ActiveExpandableGridLayout) view.findViewById(R.id.control_dashboard_list);
			
	        break;
	    case 1:

	    	view = mInflater.inflate(R.layout.fragment_all_switches, container, false);
	        
	     	container.addView(view);
	     	
	     	vsFilterSpinner = (Spinner) view.findViewById(R.id.spinner_filter_switches);
	     	vsFilterSpinner.setSelection(masterSwitchListFragment.spinnerAdapterSelectedPos);
	     	vs_empty_list_textView = (TextView) view.findViewById(R.id.view_master_switches_empty);
	     	vsListView = (ActiveExpandableGridLayout) view.findViewById(R.id.control_dashboard_list);
	     	
	        break;
	    case 2:

	    	view = mInflater.inflate(R.layout.fragment_all_switches, container, false);
	        
	     	container.addView(view);
	         
	     	zsFilterSpinner = (Spinner) view.findViewById(R.id.spinner_filter_switches);
	     	zsFilterSpinner.setSelection(masterSwitchListFragment.spinnerAdapterSelectedPos);
	     	zs_empty_list_textView = (TextView) view.findViewById(R.id.view_master_switches_empty);
			zsListView = (ActiveExpandableGridLayout) view.findViewById(R.id.control_dashboard_list);
			
	        break;
		}
	    // The inflated view is also the key object, which isViewFromObject compares by identity.
	    return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    container.removeView((View) object);
	}
	
	 @Override
     public CharSequence getPageTitle(int position) {
         return mHeaderItems[position];
	 }

	@Override
	public int getCount() {
		return mHeaderItems.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		 // True only when the key is the same view instance that instantiateItem returned.
		 return o == view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pageSelected) {

		switch (pageSelected) {
		case 0:

			// The grid stays hidden until the task's onPostExecute shows it, so old contents are
			// not seen while the page refills.
			switchListView.setVisibility(View.INVISIBLE);
			
        	switchFilterSpinner.setSelection(masterSwitchListFragment.spinnerAdapterSelectedPos);

			// Cancelling the other pages' runnables means quick swipes, say 0 to 1 to 2 within 500
			// ms, start only page 2's task; a task that is already running is not stopped.
			timerHandler.removeCallbacks(timerRunnableVS);
        	timerHandler.removeCallbacks(timerRunnableZS);
			timerHandler.postDelayed(timerRunnableSwitch, 500);
        	
			break;
		case 1:
			// Pages 1 and 2 may not be built yet, and then selecting them does nothing.
			if(vsListView!=null){
				vsListView.setVisibility(View.INVISIBLE);
				
				vsFilterSpinner.setSelection(masterSwitchListFragment.spinnerAdapterSelectedPos);
				
				timerHandler.removeCallbacks(timerRunnableZS);
				timerHandler.removeCallbacks(timerRunnableSwitch);
				timerHandler.postDelayed(timerRunnableVS, 500);
				
			}
			break;

		case 2:
			if(zsListView!=null){
				zsListView.setVisibility(View.INVISIBLE);
				
	        	zsFilterSpinner.setSelection(masterSwitchListFragment.spinnerAdapterSelectedPos);
				
				timerHandler.removeCallbacks(timerRunnableVS);
	        	timerHandler.removeCallbacks(timerRunnableSwitch);
				timerHandler.postDelayed(timerRunnableZS, 500);
	        	
			}
			break;
		default:
			break;
		}	
		
	}
	
	/**
	 * Each run builds a new task because an AsyncTask instance can be executed only once.
	 */
	private Runnable timerRunnableSwitch = new Runnable() {
		 @Override
		 public void run() {
			populateTaskSwitch = new PopulateTaskSwitch();
			populateTaskSwitch.execute();
		 }
	};
	
	private Runnable timerRunnableVS = new Runnable() {
  		 @Override
  		 public void run() {
  			populateTaskVS = new PopulateTaskVS();
  			populateTaskVS.execute();
  		 }
  	};
  
  	private Runnable timerRunnableZS = new Runnable() {
  		 @Override
  		 public void run() {
  			populateTaskZS = new PopulateTaskZS();
  			populateTaskZS.execute();
  		 }
  	};

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	
	
	/**
	 * Redraws every grid that has been built; pages not yet built are skipped.
	 */
	public void refreshSwitches(){
		if(switchListView!=null){
			switchListView.notifyDataSetChanged(true);
		}
		if(vsListView!=null){
			vsListView.notifyDataSetChanged(true);
		}
		if(zsListView!=null){
			zsListView.notifyDataSetChanged(true);
		}
	}
	
	/**
	 * Data is stored even when the grid is null, so the task can apply it once the page exists and
	 * is selected.
	 */
	public void populatePageSwitch(Context context, List<TypeObjectPair> switchesItems, 
			HashMap<Integer, List<TypeObjectPair>> onlyGroups) {
		
		rotaryGroupItems = switchesItems;
		allSwitchDeviceItems = onlyGroups;

		if(switchListView!=null){
			switchListView.populatePage(context, switchesItems, onlyGroups, null);
		}
	}
	
	public void populatePageVirtualSwitch(Context context, List<TypeObjectPair> switchesItems, 
			HashMap<Integer, List<TypeObjectPair>> onlyGroups) {
		
		this.realGroupItems = switchesItems;
		this.allVirtualSwitchDeviceItems = onlyGroups;
		
		if(vsListView!=null){
			vsListView.populatePage(context, switchesItems, onlyGroups, null);
		}
	}
	
	public void populatePageSceneSwitch(Context context, List<TypeObjectPair> switchesItems, 
			HashMap<Integer, List<TypeObjectPair>> onlyGroups) {
		
		this.sceneGroupItems = switchesItems;
		this.allZoneSceneDeviceItems = onlyGroups;
		
		if(zsListView!=null){
			// Only the page 2 grid is given the fragment; the other two pages get null.
			zsListView.populatePage(context, switchesItems, onlyGroups, masterSwitchListFragment);
		}
	}
	
	/**
	 * The listener is stored for later tasks and also attached now if the spinner already exists.
	 */
	public void setFilterSpinnerListenerSwitch(AdapterView.OnItemSelectedListener switchFilterSpinnerListener) {
        this.switchFilterSpinnerListener = switchFilterSpinnerListener;
        if (switchFilterSpinner != null) {
            this.switchFilterSpinner.setOnItemSelectedListener(switchFilterSpinnerListener);
        }
    }
	
	public void setFilterSpinnerListenerVirtualSwitch(AdapterView.OnItemSelectedListener vsFilterSpinnerListener) {
        this.vsFilterSpinnerListener = vsFilterSpinnerListener;
        if (vsFilterSpinner != null) {
            this.vsFilterSpinner.setOnItemSelectedListener(vsFilterSpinnerListener);
        }
    }
	
	public void setFilterSpinnerListenerSceneSwitch(AdapterView.OnItemSelectedListener zsFilterSpinnerListener) {
        this.zsFilterSpinnerListener = zsFilterSpinnerListener;
        if (zsFilterSpinner != null) {
            this.zsFilterSpinner.setOnItemSelectedListener(zsFilterSpinnerListener);
        }
    }
	
	/**
	 * The argument is a View visibility value such as View.GONE or View.VISIBLE.
	 */
	public void setEmptyViewVisibilitySwitch(int id) {
		if(switch_empty_list_textview!=null){
			switch_empty_list_textview.setVisibility(id);
		}
	}
	
	public void setEmptyViewVisibilityVirtualSwitch(int id) {
		if(vs_empty_list_textView!=null){
			vs_empty_list_textView.setVisibility(id);
		}
	}
	
	public void setEmptyViewVisibilitySceneSwitch(int id) {
		if(zs_empty_list_textView!=null){
			zs_empty_list_textView.setVisibility(id);
		}
	}
	
	/**
	 * Refreshes page 2; PopulateTaskVS and PopulateTaskSwitch follow the same steps for pages 1
	 * and 0.
	 */
	public class PopulateTaskZS extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the progress bar can be shown here directly.
			AllSwitchesPagerAdapter.this.progressbar.setVisibility(View.VISIBLE);

			// On tablets the screen orientation is locked until onPostExecute unlocks it.
			if (ChillUtil.isTabletDevice(mActivity)) {

				// Stop the screen orientation changing during an event
				ChillUtil.lockScreenRotation(mActivity);

			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// doInBackground runs on a worker thread, so the view work is posted to the UI thread;
			// this method returns as soon as it has been posted.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (zsListView != null && AllSwitchesPagerAdapter.this.sceneGroupItems != null) {
						zsListView.populatePage(mContext, AllSwitchesPagerAdapter.this.sceneGroupItems,
								AllSwitchesPagerAdapter.this.allZoneSceneDeviceItems, AllSwitchesPagerAdapter.this.masterSwitchListFragment);
					}
					
					if (zsFilterSpinner != null) {
						// The listener is attached after the grid is refilled.
						zsFilterSpinner.setOnItemSelectedListener(AllSwitchesPagerAdapter.this.zsFilterSpinnerListener);
					}

				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			AllSwitchesPagerAdapter.this.progressbar.setVisibility(View.GONE);
			// Shows again the grid that onPageSelected hid.
			zsListView.setVisibility(View.VISIBLE);

			// The empty-list text is shown exactly when the stored items are empty or not yet
			// stored by populatePageSceneSwitch.
			if(AllSwitchesPagerAdapter.this.sceneGroupItems != null && AllSwitchesPagerAdapter.this.sceneGroupItems.size() > 0){
    			AllSwitchesPagerAdapter.this.setEmptyViewVisibilitySceneSwitch(View.GONE);
    		}else{
				AllSwitchesPagerAdapter.this.setEmptyViewVisibilitySceneSwitch(View.VISIBLE);
    		}
			
			if (ChillUtil.isTabletDevice(mActivity)) {

				// Allow the screen orientation to change again
				ChillUtil.unlockScreenRotation(mActivity);

			}
		}
		
	}
	
	/**
	 * Refreshes page 1 from realGroupItems and allVirtualSwitchDeviceItems, passing null rather
	 * than the fragment.
	 */
	public class PopulateTaskVS extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AllSwitchesPagerAdapter.this.progressbar.setVisibility(View.VISIBLE);

			if (ChillUtil.isTabletDevice(mActivity)) {

				// Stop the screen orientation changing during an event
				ChillUtil.lockScreenRotation(mActivity);

			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Grid and spinner changes must run on the UI thread, so they are posted there from
			// the worker thread.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (vsListView != null && AllSwitchesPagerAdapter.this.realGroupItems != null) {
						vsListView.populatePage(mContext, AllSwitchesPagerAdapter.this.realGroupItems,
								AllSwitchesPagerAdapter.this.allVirtualSwitchDeviceItems, null);
					}
					
					if (vsFilterSpinner != null) {
						vsFilterSpinner.setOnItemSelectedListener(AllSwitchesPagerAdapter.this.vsFilterSpinnerListener);
					}

				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			AllSwitchesPagerAdapter.this.progressbar.setVisibility(View.GONE);
			vsListView.setVisibility(View.VISIBLE);

			// The empty text is shown when realGroupItems is null or empty, and hidden otherwise.
			if(AllSwitchesPagerAdapter.this.realGroupItems != null && AllSwitchesPagerAdapter.this.realGroupItems.size() > 0){
    			AllSwitchesPagerAdapter.this.setEmptyViewVisibilityVirtualSwitch(View.GONE);
    		}else{
				AllSwitchesPagerAdapter.this.setEmptyViewVisibilityVirtualSwitch(View.VISIBLE);
    		}
			
			if (ChillUtil.isTabletDevice(mActivity)) {

				// Allow the screen orientation to change again
				ChillUtil.unlockScreenRotation(mActivity);

			}
		}
		
	}
	
	/**
	 * Refreshes page 0 from rotaryGroupItems and allSwitchDeviceItems, passing null rather than
	 * the fragment.
	 */
	public class PopulateTaskSwitch extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AllSwitchesPagerAdapter.this.progressbar.setVisibility(View.VISIBLE);

			if (ChillUtil.isTabletDevice(mActivity)) {

				// Stop the screen orientation changing during an event
				ChillUtil.lockScreenRotation(mActivity);

			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (switchListView != null && AllSwitchesPagerAdapter.this.rotaryGroupItems != null) {
						switchListView.populatePage(mContext, AllSwitchesPagerAdapter.this.rotaryGroupItems,
								AllSwitchesPagerAdapter.this.allSwitchDeviceItems, null);
					}
					
					if (switchFilterSpinner != null) {
						switchFilterSpinner.setOnItemSelectedListener(AllSwitchesPagerAdapter.this.switchFilterSpinnerListener);
					}

				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			AllSwitchesPagerAdapter.this.progressbar.setVisibility(View.GONE);
			switchListView.setVisibility(View.VISIBLE);

			// For example, 3 stored items hide the empty text, while null or 0 items show it.
			if(AllSwitchesPagerAdapter.this.rotaryGroupItems != null && AllSwitchesPagerAdapter.this.rotaryGroupItems.size() > 0){
    			AllSwitchesPagerAdapter.this.setEmptyViewVisibilitySwitch(View.GONE);
    		}else{
				AllSwitchesPagerAdapter.this.setEmptyViewVisibilitySwitch(View.VISIBLE);
    		}
			
			if (ChillUtil.isTabletDevice(mActivity)) {

				// Allow the screen orientation to change again
				ChillUtil.unlockScreenRotation(mActivity);

			}
		}
		
	}
	

}
