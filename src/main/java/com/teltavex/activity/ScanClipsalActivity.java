/*
 * Searches the phone's Wi‑Fi subnet for the gateway on a background thread while a 60 second wait
 * timer runs. A found gateway leads to the home screen, and repeated failure leads to the setup
 * screen. onCreate starts the timer and a FetchLocalGatewayThread; the scan reports back through
 * onSuccess or onFailure, and positive dialog choices restart the scan. The static retryCount
 * allows one retry: the first timeout or failure with response 1 shows dialog 26, and the second
 * opens Setup1Info. While isStopped is set, outcomes are not shown but saved as a locate-gateway
 * state in GatewayPreferences.
 */
package com.teltavex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.callbacks.FindGatewayCallback2;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.gateway.WifiScanner;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.teltavex.widget.ProgressStatusDotsLayout;
import com.zentaro.framework.building.Building;
import com.zentaro.framework.building.SubnetUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class scans the local subnet for the gateway and opens the home screen
 * when it is found, or the setup screen otherwise.
 */

public final class ScanClipsalActivity extends ChillBaseActivity implements
        MacoApiResponse {
    private ProgressStatusDotsLayout mProgressStatusDotsLayout;
    private View bottomView;
    private TextView tvCancelScan;
    private static final String password = "";
    private FetchLocalGatewayThread mFetchLocalGatewayThread;
    private Building building;
    /**
     * Created up front so the first startWaitTimer has a timer to cancel; each restart replaces it
     * because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer timer = new Timer();
    /**
     * Static, so the count outlives this activity; onCreate resets it to 0 for each new screen. 0
     * marks the first attempt and 1 marks the retry.
     */
    private static int retryCount = 0;
    private static final int WIFI_NOT_CONNECTED = 3;
    private static final int LAUNH_SETUP = 1;
    private static final int LAUNCH_HOME = 2;
    /**
     * Scan timeout given to FindGatewayCallback2 on retries only; the first scan uses the
     * constructor without it.
     */
    private static final int RETRY_TIME_OUT = 5000; //milliseconds

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.scan_layout);
        this.initLayout();
        // Reset before the first scan so that scan takes the constructor without RETRY_TIME_OUT.
        retryCount = 0;
        // The timer starts before the thread, so a scan that never reports back still ends after
        // 60 seconds.
        if (this.isWifiConnected()) {
            startWaitTimer();
            mFetchLocalGatewayThread = new FetchLocalGatewayThread();
            mFetchLocalGatewayThread.start();
        } else {
            this.showDilaog(1);
        }
    }

    /**
     * Initialize all Layout view elements.
     */
    private void initLayout() {
        final LinearLayout infoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);

        // Progress bar
        mProgressStatusDotsLayout = (ProgressStatusDotsLayout) findViewById(R.id.ivConnection);
        // Inflate bottom view
        bottomView = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.info_bottom_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        infoPanel.addView(bottomView, params);
        findViewById(R.id.tvInfoMsg1).setVisibility(View.GONE);
        tvCancelScan = (TextView) findViewById(R.id.cancelScan);
        tvCancelScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel behaves like the back key and leads to Setup1Info.
                onBackPressed();
            }
        });
        // The dots animation starts even when Wi‑Fi is down; each exit that finishes this screen
        // stops it first.
        mProgressStatusDotsLayout.startScan();
    }

    private void startWaitTimer() {
        // Any pending timer is cancelled first, so only one timeout is ever scheduled.
        stopWaitTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread cannot touch views, so the outcome is posted to the UI thread.
                // Example: a first timeout with retryCount 0 makes it 1 and shows dialog 26; if
                // the retry also times out, retryCount is 1 and Setup1Info opens.
                if (!isStopped) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (retryCount == 1) {
                                final Intent setupIntent = new Intent(
                                        getApplicationContext(), Setup1Info.class);
                                startActivity(setupIntent);
                                mProgressStatusDotsLayout.stopScan();
                                finish();
                            } else {
                                retryCount++;
                                showDilaog(26);
                            }
                        }
                    });
                } else {
                    GatewayPreferences pref = GatewayPreferences
                            .getInstance(getApplicationContext());
                    // Stores locate state 1, the value of LAUNH_SETUP, instead of changing
                    // screens.
                    pref.setLocateGateWayState(1);
                }
            }
        }, 60 * 1000);//60 seconds timeout
    }

    /**
     * cancel drops the pending task and purge clears it from the queue; the timer cannot be reused
     * after this.
     */
    private void stopWaitTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Runs only on FetchLocalGatewayThread, which is why the sleep and the blocking scan are
     * allowed here and dialogs go through runOnUiThread.
     */
    private void fetchLocalGatewayInfo() {

        // The shared Building is created on first use so the scan has one to work with.
        building = ChillApplication.Building();
        if (building == null) {
            ChillApplication.setBuilding(getApplicationContext());
            building = ChillApplication.Building();
        }
        if (this.isWifiConnected()) {
            GatewayPreferences pref = GatewayPreferences
                    .getInstance(getApplicationContext());
            String currentSSID = pref.getCurrentSsid();
            // The scan range runs from the low to the high address of the subnet given by the
            // device's own IP address and mask.
            final SubnetUtils subnet_util = new SubnetUtils(ChillUtil.GetIpAddress(this), ChillUtil.GetSubnetMask(this));
            // With no saved SSID nothing is scanned, and only the wait timer ends the attempt.
            if (currentSSID != null) {
                FindGatewayCallback2 find_gateway;
                // Both attempts use request code 6; only the retry passes RETRY_TIME_OUT.
                if (retryCount == 0) {
                    find_gateway = new FindGatewayCallback2(this, 6,
                            building, subnet_util.getInfo().getLowAddress(), subnet_util.getInfo().getHighAddress(),
                            "", this);
                } else {
                    find_gateway = new FindGatewayCallback2(this, 6,
                            building, subnet_util.getInfo().getLowAddress(), subnet_util.getInfo().getHighAddress(),
                            "", this, RETRY_TIME_OUT);
                }
                boolean scanned = find_gateway.ScanForGateways();
                // When ScanForGateways returns false, this method waits one second and calls
                // itself again on the same thread, until a scan starts or isStopped is set.
                if (!scanned) {
                    try {
                        Thread.currentThread();
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isStopped) {
                        fetchLocalGatewayInfo();
                    }
                }
            }
        } else {
            if (!isStopped) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDilaog(1);
                    }
                });
            } else {
                GatewayPreferences pref = GatewayPreferences
                        .getInstance(getApplicationContext());
                // State 3 records that Wi‑Fi was off while the screen was stopped.
                pref.setLocateGateWayState(WIFI_NOT_CONNECTED);
            }
        }
    }

    /**
     * Stops the timer before leaving for Setup1Info so its task cannot fire after the switch.
     */
    private void launchSetupScreen() {
        stopWaitTimer();
        final Intent setupIntent = new Intent(getApplicationContext(),
                Setup1Info.class);
        startActivity(setupIntent);
        mProgressStatusDotsLayout.stopScan();
        finish();
    }

    @Override
    public void onPositiveClick(final int actionId) {
        ChillUtil.unlockScreenRotation(this);
        // Dialogs 6, 26 and 1 all mean try again: the timer restarts and the current SSID is
        // saved, because fetchLocalGatewayInfo scans only when a saved SSID exists.
        if (actionId == 6 ||
                actionId == 26 ||
                actionId == 1) {
            stopWaitTimer();
            if (this.isWifiConnected()) {
                final String ssid = WifiScanner
                        .getCurrentSsid(getApplicationContext());
                // On a Clipsal SSID no scan starts and dialog 6 is shown again.
                if (!ChillUtil.isClipsalSSID(ssid)) {

                    startWaitTimer();
                    final GatewayPreferences pref = GatewayPreferences
                            .getInstance(getApplicationContext());
                    pref.setCurrentSsid(ssid);

                    // A new thread starts only when no scan thread is alive, so a retry during a
                    // running scan only restarts the timer.
                    if (mFetchLocalGatewayThread == null ||
                            !mFetchLocalGatewayThread.isAlive()) {
                        mFetchLocalGatewayThread = new FetchLocalGatewayThread();
                        mFetchLocalGatewayThread.start();
                    }

                } else {
                    this.showDilaog(6);
                }
            } else {
                this.showDilaog(1);
            }
        }
    }

    private void launchHomePage() {
        // Called from the background thread in onSuccess, so the switch to ChillControlHome is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopWaitTimer();
                final Intent chillControlDashboardIntent = new Intent(getApplicationContext(), ChillControlHome.class);
                startActivity(chillControlDashboardIntent);
                mProgressStatusDotsLayout.stopScan();
                finish();
            }
        });
    }

    @Override
    public void onNegativeClick(final int actionId) {
        ChillUtil.unlockScreenRotation(this);
        // Action 1 leaves the screen, 13 and 26 give up scanning and open setup, and any other
        // action does nothing.
        switch (actionId) {
            case 1:
                stopWaitTimer();
                mProgressStatusDotsLayout.stopScan();
                this.finish();
                break;
            case 13:
            case 26:
                this.launchSetupScreen();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens Setup1Info and finishes this screen instead of returning to the previous one.
        stopWaitTimer();
        final Intent activityChangeIntent = new Intent(
                this, Setup1Info.class);
        startActivity(activityChangeIntent);
        mProgressStatusDotsLayout.stopScan();
        this.finish();
    }

    @Override
    public void onSuccess(int requestCode) {
        stopWaitTimer();
        if (!isStopped) {
            // The gateway query and file building run off the UI thread. When the query count is
            // anything but 1, the scene is written into mFileByteArray on the application before
            // the home screen opens.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int count = FileItemHelper.queryGateway(
                            getApplicationContext(), 0, -1, -1);
                    if (count != 1) {
                        ((ChillApplication) getApplicationContext()).mFileByteArray = FileItemHelper
                                .createFile(
                                        getApplicationContext(),
                                        DashBoardHelper
                                                .getScene(getApplicationContext()));
                    }
                    launchHomePage();
                }
            }).start();
        } else {
            GatewayPreferences pref = GatewayPreferences.getInstance(getApplicationContext());
            // Stores state 2 (LAUNCH_HOME) instead of opening the home screen.
            pref.setLocateGateWayState(LAUNCH_HOME);
        }
    }

    @Override
    public void onFailure(int requestCode, int responseCode) {
        // The timer is stopped for every failure; with Wi‑Fi up, a response code other than 1 and
        // a request code other than 17, no branch runs and the screen waits with no timer.
        stopWaitTimer();
        if (requestCode == 17) {
            this.showDilaog(1);
        } else if (responseCode == 1 && this.isWifiConnected()) {
            if (isStopped) {
                GatewayPreferences pref = GatewayPreferences.getInstance(getApplicationContext());
                // The raw response code 1 is stored, the same value as LAUNH_SETUP.
                pref.setLocateGateWayState(responseCode);
            } else {

                // Example: on a first failure, retryCount goes from 0 to 1 and dialog 26 offers a
                // retry; a second failure finds 1, sets it back to 0 and opens Setup1Info.
                if (retryCount == 1) {
                    retryCount = 0;
                    final Intent setupIntent = new Intent(
                            getApplicationContext(), Setup1Info.class);
                    startActivity(setupIntent);
                    mProgressStatusDotsLayout.stopScan();
                    finish();
                } else {
                    retryCount++;
                    this.showDilaog(26);
                }
            }
        } else if (!this.isWifiConnected()) {
            if (!isStopped) {
                this.showDilaog(1);
            } else {
                GatewayPreferences pref = GatewayPreferences.getInstance(getApplicationContext());
                pref.setLocateGateWayState(WIFI_NOT_CONNECTED);
            }
        }

    }

    /**
     * Wraps fetchLocalGatewayInfo so the blocking scan runs off the UI thread; as an inner class
     * it uses the activity's fields directly.
     */
    final class FetchLocalGatewayThread extends Thread {

        @Override
        public void run() {
            fetchLocalGatewayInfo();
        }
    }
}
