/*
 * Shows how many groups plus scenes are in use against a cap of 16 and keeps that count fresh by
 * polling the gateway. onResume posts timerRunnable, which starts a PopulateTask; the task's
 * worker thread sends group and scene settings queries and waits on myMonitorObject until a
 * callback sets queryDone. onPostExecute then recounts numGep, updates the text and reposts the
 * runnable after one second, so the refresh repeats. onPause and onDetach cancel the task and
 * remove the pending runnable, which ends the loop. Clicking the create row opens
 * VirtualSwitchGroupFragment below the cap; at the cap it stops polling and shows dialog 40.
 */
package com.teltavex.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

/**
 * Shows how many virtual switches and scenes are in use and lets the user create a new group
 */
public class VirtualSwitchFragment extends ChillBaseFragment {

    public final static String TAG = VirtualSwitchFragment.class.getSimpleName();
    public static final String ARG_MENU_INDEX = "menu_item_index";
    /**
     * Compared against numGep in the click handler and shown as the denominator of the usage text.
     */
    public static final int MAX_VIRTUAL_SWITCH_NUM = 16;
    /**
     * Index into menu_item_array for the title; 2 is used until onCreateView reads ARG_MENU_INDEX.
     */
    private int menuPosition = 2;
    private View rootView;
    private TextView tvNumGrps;
    private int mLineId = 0;
    public PopulateTask populateTask;
    /**
     * Handshake between the worker thread in updateGrpsFromGateWay and the gateway callbacks;
     * queryDone is read and written only while holding this monitor.
     */
    Object myMonitorObject = new Object();
    boolean queryDone = false;

    /**
     * Group count plus scene count; written in onCreateView and onPostExecute, read by the click
     * handler.
     */
    int numGep = 0;
    Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // A new task starts only when none exists or the last one is FINISHED; a pending or
            // running task makes this post do nothing.
            if(populateTask == null){
                populateTask = new PopulateTask();
                populateTask.execute();
            }else if(populateTask != null && populateTask.getStatus() == AsyncTask.Status.FINISHED){
                populateTask = new PopulateTask();
                populateTask.execute();
            }
        }
    };

    @Override
    protected Drawable getToolBarNavigationIcon() {
        return getResources().getDrawable(R.drawable.ic_menu_drawer);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getStringArray(R.array.menu_item_array)[menuPosition];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_virtual_switch_root, container, false);
        tvNumGrps = (TextView) rootView.findViewById(R.id.num_grps);

        // Initial count from what the gateway already holds, before the first poll; for example 10
        // groups and 6 scenes give 16, which already blocks creation.
        numGep = mGateway.Line().ByID(mLineId).Group().Length()+ getSceneCount(mGateway.Line().ByID(mLineId).Scene());

        if(tvNumGrps != null){
            tvNumGrps.setText("You have used " + numGep + "/"+ MAX_VIRTUAL_SWITCH_NUM + " virtual switches and scenes.");
        }

        // With null arguments or an out-of-range index the exception is printed, menuPosition
        // keeps its earlier value and the title is not set.
        try {
            menuPosition = getArguments().getInt(ARG_MENU_INDEX);
            String activityTitle = getResources().getStringArray(R.array.menu_item_array)[menuPosition];
            getActivity().setTitle(activityTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout vs_create_grp = (LinearLayout) rootView.findViewById(R.id.linearlayout_vs_create_grp);
        vs_create_grp.setClickable(true);

        vs_create_grp.setFocusable(true);

        vs_create_grp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At or above the cap, the task is cancelled and the pending runnable removed
                // before dialog 40 appears; polling resumes only through onPositiveClick.
                if(numGep >= MAX_VIRTUAL_SWITCH_NUM){
                    if(populateTask != null){
                        populateTask.cancel(true);
                    }

                    timerHandler.removeCallbacks(timerRunnable);

                    mActivity.showDilaog(40);
                }else{
                    Fragment fragment = new VirtualSwitchGroupFragment();
                    String FRAGMENT_TAG = VirtualSwitchGroupFragment.TAG;
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, fragment, FRAGMENT_TAG)
                            .addToBackStack(FRAGMENT_TAG);
                    // Lets the replace go through even after the activity state was saved, at the
                    // cost that it may be lost on restore.
                    transaction.commitAllowingStateLoss();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void pollStatus(int status) {

    }

    @Override
    public void hasChange() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A zero delay starts the first poll at once; later polls are scheduled from
        // onPostExecute.
        timerHandler.postDelayed(timerRunnable, 0);
    }

    @Override
    public void onPositiveClick(int actionId) {
        switch (actionId){
            case 40:
                // Dialog 40 is the one shown at the cap; confirming it restarts the polling the
                // click handler stopped.
                timerHandler.postDelayed(timerRunnable, 0);
                break;
        }
    }

    @Override
    public void onNegativeClick(int actionId) {

    }

    @Override
    public void onDetach() {
        super.onDetach();

        if(populateTask != null){
            populateTask.cancel(true);
        }

        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();

        // cancel(true) interrupts the worker thread, ending its wait in updateGrpsFromGateWay, so
        // onCancelled runs instead of onPostExecute and nothing is reposted.
        if(populateTask != null){
            populateTask.cancel(true);
        }

        timerHandler.removeCallbacks(timerRunnable);
    }

    private void updateGrpsFromGateWay() {
        synchronized (myMonitorObject) {
            // Reset before the queries go out so a true left from the previous poll cannot let the
            // wait below return at once.
            queryDone = false;
        }
        //update the group
        mGateway.Line().ByID(mLineId).Group().QuerySettingsChange(new QueryGroupSettingsChangeCallback() {
            @Override
            public void MethodToCallback(IOResponse ioResponse, GroupItem[] groupItems, DatabaseStatus databaseStatus) {

                if(ioResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()){


                }

                //TODO:handle the db update failure

                synchronized (myMonitorObject) {
                    queryDone = true;
                    myMonitorObject.notify();
                }
            }
        });


        //update the scene
        mGateway.Line().ByID(mLineId).Scene().QuerySettingsChange(new QuerySceneSettingsChangeCallback() {
            @Override
            public void MethodToCallback(IOResponse ioResponse, SceneItem[] sceneItems, DatabaseStatus databaseStatus) {

                synchronized (myMonitorObject) {
                    queryDone = true;
                    myMonitorObject.notify();
                }


                synchronized (myMonitorObject) {
                    myMonitorObject.notify();
                }

            }
        });

        // block until one of the callbacks has fired
        synchronized (myMonitorObject) {
            try {
                // Checking the flag first covers a callback that finished before this point; an
                // interrupt leaves the loop without the flag being set.
                while (!queryDone) {
                    myMonitorObject.wait();
                }
            } catch (InterruptedException e) {
            }
        }

    }

    /**
     * One refresh cycle; as an inner class it reads and writes the fragment's fields directly.
     */
    public class PopulateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // On tablets the screen rotation is locked while the query runs and unlocked again in
            // onPostExecute or onCancelled.
            if (ChillUtil.isTabletDevice(mActivity)) {
                if (mActivity != null) {
                    ChillUtil.lockScreenRotation(mActivity);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Blocks the worker thread until a query callback fires; no views are touched here.
            updateGrpsFromGateWay();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            //update UI
            numGep = mGateway.Line().ByID(mLineId).Group().Length()+ getSceneCount(mGateway.Line().ByID(mLineId).Scene());

            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(tvNumGrps != null){
                            tvNumGrps.setText("You have used " + numGep + "/"+ MAX_VIRTUAL_SWITCH_NUM +" virtual switches and scenes.");
                        }
                    }
                });
            }

            if (ChillUtil.isTabletDevice(mActivity)) {
                if (mActivity != null) {
                    ChillUtil.unlockScreenRotation(mActivity);
                }

            }

            // By the time this runs one second later the task has reached FINISHED, so
            // timerRunnable starts a fresh task and the loop continues.
            timerHandler.postDelayed(timerRunnable, 1000);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Rotation is unlocked but no repost is made, so a cancelled task ends polling.
            if (ChillUtil.isTabletDevice(mActivity)) {
                if (mActivity != null) {
                    ChillUtil.unlockScreenRotation(mActivity);
                }
            }
        }
    }

}
