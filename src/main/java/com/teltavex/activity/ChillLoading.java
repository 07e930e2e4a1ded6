/*
 * Chooses between the dashboard (ChillControlHome) and setup (Setup1Info) by finding a gateway on
 * the current Wi-Fi network. onCreate sorts the launch into a path: reconnecting to the previous
 * network after a reboot or reset, checking the saved gateway ID with a label query, or scanning
 * the local subnet on FetchLocalGatewayThread. Scan and reconnect results arrive in onSuccess and
 * onFailure. A 10-second Timer falls back to setup if nothing else navigates first. While the
 * activity is stopped, outcomes are stored as a locate-gateway state in GatewayPreferences, and
 * onResume replays and clears that state.
 */
package com.teltavex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.callbacks.FindGatewayCallback2;
import com.teltavex.core.NetworkHandler;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.gateway.WifiScanner;
import com.teltavex.handlers.HomeNetworkConnectionHandler;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.WifiConnector;
import com.zentaro.framework.building.Building;
import com.zentaro.framework.building.SubnetUtils;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.interfaces.QueryStringCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;
import java.util.TimerTask;

public class ChillLoading extends ChillBaseActivity implements MacoApiResponse {

    private static final String TAG = "ChillLoading";

    private ImageView progressView;

    private AnimationDrawable loaderAnimation;

    private static final String password = "";

    public WifiConnector mWifiConnector;

    /**
     * Values 1 to 3 are stored as parked outcomes in GatewayPreferences' locate-gateway state and
     * read back by checkBackGroundState. The value 103 shares that slot for a failed scan.
     */
    private static final int LAUNCH_SETUP = 1;

    private static final int LAUNCH_HOME = 2;

    private static final int WIFI_NOT_CONNECTED = 3;

    /**
     * Values 4 to 8 are only assigned to launchIntent from intent extras. LOCATE_GATEWAY is also
     * the request code handed to FindGatewayCallback2.
     */
    private static final int REBOOTED_GATEWAY = 4;

    private static final int CONTINUE_FINDING_GATEWAY = 5;

    private static final int LOCATE_GATEWAY = 6;

    private static final int RESET_GATEWAY = 7;

    private static final int REBOOTED_GATEWAY_FAILED = 8;

    /**
     * Stays -1 when no recognised extra is present, which selects the default path (saved-gateway
     * check) in onCreate.
     */
    private int launchIntent = -1;

    private Handler mHandler;

    private FetchLocalGatewayThread mFetchLocalGatewayThread;

    /**
     * Created here so stopWaitTimer has something to cancel before the first startWaitTimer. A
     * cancelled Timer cannot schedule again, so startWaitTimer replaces it.
     */
    private Timer timer = new Timer();

    private Building building;

    private String connectedToWifiSSid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        mHandler = new Handler();
        progressView = (ImageView) findViewById(R.id.progess_view);
        loaderAnimation = (AnimationDrawable) progressView.getBackground();
        TextView mBuildVersion = (TextView) findViewById(R.id.build_version);
        mBuildVersion.append(ChillUtil.getVersionName(this) + " " + ChillUtil.getVersionCode(this));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Extras are tested in this order and only the first match is used, so an intent carrying
        // two of them takes the earlier one.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("RESET_CLIPSAL_DONE")) {
                launchIntent = RESET_GATEWAY;
            } else if (getIntent().hasExtra("REBOOT_GATEWAY_DONE")) {
                launchIntent = REBOOTED_GATEWAY;
            } else if (getIntent().hasExtra("REBOOT_GATEWAY_FAILED")) {
                launchIntent = REBOOTED_GATEWAY_FAILED;
            } else if (getIntent().hasExtra("CONTINUE_LOADING")) {
                launchIntent = CONTINUE_FINDING_GATEWAY;
            } else if (getIntent().hasExtra("LOCATE_GATEWAY")) {
                launchIntent = LOCATE_GATEWAY;
            }
        }
        if (launchIntent == REBOOTED_GATEWAY || launchIntent == RESET_GATEWAY || launchIntent == REBOOTED_GATEWAY_FAILED) {
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // Enabling Wi-Fi is asynchronous, so the check right after can still read false. That
            // case ends in dialog 24, and either of its buttons retries through onPositiveClick.
            wifiManager.setWifiEnabled(true);
            if (wifiManager.isWifiEnabled()) {
                if (ChillUtil.previousWifiNetworkDetailsAvailable(getApplicationContext())) {
                    // The reconnect result returns to onSuccess or onFailure with request code 17,
                    // which is how those methods tell it apart from scan results.
                    HomeNetworkConnectionHandler homeNetworkConnectionHandler = new HomeNetworkConnectionHandler(this, this, 17);
                    this.mWifiConnector = new WifiConnector(this, homeNetworkConnectionHandler, true);
                    mWifiConnector.execute();
                } else {
                    if (!ChillUtil.isWifiConnected(this)) {
                        showDilaog(24);
                    } else {
                        // With no saved network to restore but Wi-Fi already up, setup opens after
                        // 2 seconds without looking for a gateway.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                launchSetupScreen();
                            }
                        }, 2000);
                    }
                }
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showDilaog(24);
                    }
                });
            }
        } else {
            if (isWifiConnected()) {
                connectedToWifiSSid = WifiScanner.getCurrentSsid(getApplicationContext());

                // A network that ChillUtil.isClipsalSSID flags is not used for the search; dialog
                // 6 lets the user retry after switching networks.
                if (connectedToWifiSSid != null && ChillUtil.isClipsalSSID(connectedToWifiSSid)) {
                    showDilaog(6);
                } else {

                    // fetchLocalGatewayInfo reads this stored SSID and skips the scan when it is
                    // null, so it must be written before any scan thread starts.
                    GatewayPreferences.getInstance(getApplicationContext()).setCurrentSsid(connectedToWifiSSid);
                    // Both CONTINUE_FINDING_GATEWAY and LOCATE_GATEWAY skip the saved-gateway
                    // check and go straight to a subnet scan.
                    if (launchIntent == CONTINUE_FINDING_GATEWAY) {
                        if (isWifiConnected()) {
                            loaderAnimation.start();
                            mFetchLocalGatewayThread = new FetchLocalGatewayThread();
                            mFetchLocalGatewayThread.start();
                        } else {
                            showDilaog(1);
                        }
                    } else if (launchIntent == LOCATE_GATEWAY) {
                        if (isWifiConnected()) {
                            loaderAnimation.start();
                            mFetchLocalGatewayThread = new FetchLocalGatewayThread();
                            mFetchLocalGatewayThread.start();
                        } else {
                            showDilaog(1);
                        }
                    } else {
                        // Connectivity and the SSID are re-tested after 1 second, because the
                        // network can change between onCreate and the check.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (NetworkHandler.IsConnected(getApplication())
                                        && !ChillUtil.isClipsalSSID(WifiScanner.getCurrentSsid(getApplicationContext()))) {
                                    checkGateWayAvailability();
                                } else {
                                    showDilaog(1);
                                }
                            }
                        }, 1000);
                    }
                }
            } else {
                // When not connected, this reuses the retry path of dialog 1, which re-tests Wi-Fi
                // and shows dialog 1 if it is still down.
                onPositiveClick(1);
            }

        }

    }

    @Override
    public void showDilaog(int actionId) {
        // Every dialog stops the spinner first, so a dialog never appears over a running loader.
        stopLoaderAnimation();
        super.showDilaog(actionId);
    }

    private void startLoaderAnimation() {
        if (loaderAnimation.isRunning() == false) {
            loaderAnimation.start();
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whichever of launchHomePage or launchSetupScreen runs first stops this timer. If neither
     * runs within 10 seconds, it opens setup.
     */
    private void startWaitTimer() {

        stopWaitTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer thread. A stopped activity parks the launch instead of
                // navigating from here.
                launchSetupScreen();
            }
        }, 10000);
    }

    private void stopWaitTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

    }

    private void stopLoaderAnimation() {
        // The visibility change is posted to the UI thread so this works from any calling thread.
        if (loaderAnimation.isRunning() == true) {
            loaderAnimation.stop();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Uses the saved gateway ID, where -1 means none is saved. A missing ID, a missing gateway in
     * the building, a refused query or a failed response each open setup after 2 seconds; only a
     * successful label query leads home.
     */
    private void checkGateWayAvailability() {
        loaderAnimation.start();
        long gatewayId = GatewayPreferences.getInstance(getApplicationContext()).getGatewayID();
        if (gatewayId != -1) {
            Gateway gateway = null;
            if (ChillApplication.Building() != null) {
                gateway = ChillApplication.Building().GetGateway(gatewayId);

            }

            if (gateway == null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchSetupScreen();
                    }
                }, 2000);
                return;
            }

            boolean canConnectToGataway = gateway.QueryLabel(new QueryStringCallback() {

                @Override
                public void MethodToCallback(final IOResponse response, String propertyValue, DatabaseStatus status) {

                    if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                        if (!isFinishing()) {

                            // File preparation runs off the UI thread. When queryGateway does not
                            // return 1, a file is built from the dashboard scene and stored in
                            // mFileByteArray before the home screen opens.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    if (FileItemHelper.queryGateway(getApplicationContext(), 0, -1, -1) != 1) {
                                        ((ChillApplication) getApplicationContext()).mFileByteArray = FileItemHelper.createFile(getApplicationContext(),
                                                DashBoardHelper.getScene(getApplicationContext()));
                                    }
                                    launchHomePage();

                                }
                            }).start();
                        }
                    } else {
                        if (!isFinishing()) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    launchSetupScreen();
                                }
                            }, 2000);

                        }
                    }
                }
            });

            // A false return from QueryLabel means the query was not issued, so setup is scheduled
            // here.
            if (!canConnectToGataway) {
                if (!isFinishing()) {

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            launchSetupScreen();
                        }
                    }, 2000);
                }
            }
        } else {
            if (!isFinishing()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchSetupScreen();
                    }
                }, 2000);
            }
        }
    }

    /**
     * While stopped (and not finishing) it parks LAUNCH_SETUP instead, so navigation never starts
     * from the background.
     * Cancelling the wait timer stops it from firing a second launch.
     */
    private void launchSetupScreen() {
        // isStopped selects between navigating now and parking LAUNCH_SETUP for
        // checkBackGroundState to replay on the next resume.
        if (!isStopped) {
            if (loaderAnimation.isRunning())
                loaderAnimation.stop();

            stopWaitTimer();
            Intent setupIntent = new Intent(getApplicationContext(), Setup1Info.class);
            startActivity(setupIntent);
            // Finishing removes the loader from the back stack, so Back from setup does not return
            // here.
            finish();
        } else if (!isFinishing()) {
            GatewayPreferences.getInstance(getApplicationContext()).setLocateGateWayState(LAUNCH_SETUP);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The parked outcome is replayed before the spinner restarts, so a dialog shown here stops
        // the animation that the delayed runnable below would start.
        checkBackGroundState();

        progressView.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // After 1 second the animation restarts unless a resumed dialog is on screen.
                if (dialogFragment == null) {
                    loaderAnimation.start();
                } else {
                    if (dialogFragment != null && !dialogFragment.isResumed()) {
                        loaderAnimation.start();
                    }
                }

            }
        }, 1000);

    }

    /**
     * Dispatches on the parked value. 3 shows dialog 1, 2 prepares the file and goes home, 1 opens
     * setup after 2 seconds, and 103 shows dialog 13. For example, onFailure(1, 103) while stopped
     * stores 103, and the next resume shows dialog 13.
     */
    private void checkBackGroundState() {
        if (GatewayPreferences.getInstance(getApplicationContext()).getLocateGateWayState() != -1) {
            if (GatewayPreferences.getInstance(getApplicationContext()).getLocateGateWayState() == WIFI_NOT_CONNECTED) {
                showDilaog(1);
            } else if (GatewayPreferences.getInstance(getApplicationContext()).getLocateGateWayState() == LAUNCH_HOME) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (FileItemHelper.queryGateway(getApplicationContext(), 0, -1, -1) != 1) {
                            ((ChillApplication) getApplicationContext()).mFileByteArray = FileItemHelper.createFile(getApplicationContext(),
                                    DashBoardHelper.getScene(getApplicationContext()));
                        }
                        launchHomePage();

                    }
                }).start();
            } else if (GatewayPreferences.getInstance(getApplicationContext()).getLocateGateWayState() == LAUNCH_SETUP) {
                if (!isFinishing()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            launchSetupScreen();
                        }
                    }, 2000);

                }
            } else if (GatewayPreferences.getInstance(getApplicationContext()).getLocateGateWayState() == 103) {
                showDilaog(13);
            }
            // Resetting to -1 makes each parked outcome replay only once.
            GatewayPreferences.getInstance(getApplicationContext()).setLocateGateWayState(-1);

        }
    }

    @Override
    public void onPositiveClick(int actionId) {
        // After a reset, being on any network that isClipsalSSID does not flag is enough to go to
        // setup, whichever dialog button was pressed.
        if (launchIntent == RESET_GATEWAY && isWifiConnected()) {
            String ssid = WifiScanner.getCurrentSsid(getApplicationContext());
            if (!ChillUtil.isClipsalSSID(ssid)) {
                GatewayPreferences.getInstance(getApplicationContext()).setCurrentSsid(ssid);
                launchSetupScreen();
                return;
            }
        }
        startLoaderAnimation();
        // All of these dialog IDs share one retry: re-check Wi-Fi and the SSID, then rescan the
        // subnet. Any other ID only restarts the spinner.
        switch (actionId) {

            case 1:
            case 6:
            case 12:
            case 13:
            case 24:
                if (isWifiConnected()) {
                    String ssid = WifiScanner.getCurrentSsid(getApplicationContext());
                    if (!ChillUtil.isClipsalSSID(ssid)) {
                        if (progressView != null)
                            progressView.setVisibility(View.VISIBLE);
                        GatewayPreferences.getInstance(getApplicationContext()).setCurrentSsid(ssid);
                        mFetchLocalGatewayThread = new FetchLocalGatewayThread();
                        mFetchLocalGatewayThread.start();

                    } else {
                        showDilaog(6);
                    }
                } else {
                    showDilaog(1);
                }

                break;
        }
    }

    @Override
    public void onNegativeClick(int actionId) {
        // Dialogs 1, 6 and 13 close the loader entirely, while dialog 24's negative button retries
        // just like its positive one.
        switch (actionId) {
            case 1:
            case 6:
            case 13:
                ChillUtil.unlockScreenRotation(this);
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                stopLoaderAnimation();
                stopWaitTimer();
                finish();
                break;
            case 24:
                onPositiveClick(actionId);
                break;
        }
    }

    private void fetchLocalGatewayInfo() {

        // The shared building is created on first use so the scan always has a building to add
        // gateways to.
        building = ChillApplication.Building();
        if (building == null) {
            ChillApplication.setBuilding(getApplicationContext());
            building = ChillApplication.Building();

        }

        if (isWifiConnected()) {
            String currentSSID = GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid();
            // The scan range spans the low and high addresses of the subnet formed from the
            // device's IP address and subnet mask.
            SubnetUtils subnet_util = new SubnetUtils(ChillUtil.GetIpAddress(this), ChillUtil.GetSubnetMask(this));
            if (currentSSID != null) {

                FindGatewayCallback2 find_gateway = new FindGatewayCallback2(this, LOCATE_GATEWAY, building, subnet_util.getInfo().getLowAddress(),
                        subnet_util.getInfo().getHighAddress(), "", this);
                boolean result = find_gateway.ScanForGateways();
                // A scan that cannot start is reported as response 103. That opens setup now, or
                // parks 103 so dialog 13 shows on resume.
                if (!result) {
                    onFailure(1, 103);
                }
            }
        }

    }

    /**
     * Runs the scan off the UI thread. The wait timer starts first, so a scan that never reports
     * back still ends in setup after 10 seconds.
     */
    final class FetchLocalGatewayThread extends Thread {

        @Override
        public void run() {

            startWaitTimer();

            fetchLocalGatewayInfo();
        }

    }

    @Override
    public void onBackPressed() {
        // Back only acts while a dialog is visible. Otherwise it is ignored during loading.
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismiss();
            stopLoaderAnimation();
            stopWaitTimer();
            finish();
        }
    }

    @Override
    public void onSuccess(int requestCode) {
        // After a reset or a failed reboot, a successful reconnect (request 17) goes to setup. The
        // scan is skipped.
        if ((launchIntent == RESET_GATEWAY || launchIntent == REBOOTED_GATEWAY_FAILED) && requestCode == 17) {
            if (isWifiConnected()) {
                GatewayPreferences.getInstance(this).setCurrentSsid(WifiScanner.getCurrentSsid(this));
                launchSetupScreen();
            } else {
                showDilaog(1);
            }
        } else {
            // After a successful reboot, the reconnect result starts a fresh subnet scan instead.
            if (launchIntent == REBOOTED_GATEWAY && requestCode == 17) {
                if (ChillUtil.isWifiConnected(this)) {

                    mFetchLocalGatewayThread = new FetchLocalGatewayThread();
                    mFetchLocalGatewayThread.start();
                } else {
                    showDilaog(24);
                }
            } else {
                // Any other success, such as a gateway found by the scan, goes home. While stopped
                // it parks LAUNCH_HOME instead.
                if (!isStopped) {

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (FileItemHelper.queryGateway(getApplicationContext(), 0, -1, -1) != 1) {
                                ((ChillApplication) getApplicationContext()).mFileByteArray = FileItemHelper.createFile(getApplicationContext(),
                                        DashBoardHelper.getScene(getApplicationContext()));
                            }
                            launchHomePage();
                        }
                    }).start();
                } else {
                    GatewayPreferences.getInstance(getApplicationContext()).setLocateGateWayState(LAUNCH_HOME);
                }
            }
        }
    }

    /**
     * Callers run on worker threads, so only the animation stop and timer cancel happen here.
     * Starting the activity is posted to the UI thread.
     */
    private void launchHomePage() {

        if (loaderAnimation.isRunning()) {
            loaderAnimation.stop();

        }

        stopWaitTimer();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent chillControlDashboardIntent = new Intent(getApplicationContext(), ChillControlHome.class);
                startActivity(chillControlDashboardIntent);
                finish();

            }
        });
    }

    @Override
    public void onFailure(int requestCode, int responseCode) {

        // Response 103 goes to setup, or is parked as 103 so that checkBackGroundState shows
        // dialog 13.
        if (responseCode == 103) {
            if (!isStopped) {
                launchSetupScreen();
            } else {
                GatewayPreferences.getInstance(getApplicationContext()).setLocateGateWayState(responseCode);
            }

        } else {
            // A failed reconnect (request 17) always shows dialog 1, whatever the response code.
            if (requestCode == 17) {
                showDilaog(1);
            } else {

                // Response 1 with Wi-Fi up goes to setup. Losing Wi-Fi shows dialog 1, or parks
                // WIFI_NOT_CONNECTED. Other codes with Wi-Fi up take no action here.
                if (responseCode == 1 && isWifiConnected()) {

                    if (isStopped) {
                        GatewayPreferences.getInstance(getApplicationContext()).setLocateGateWayState(LAUNCH_SETUP);
                    } else {
                        launchSetupScreen();
                    }
                } else if (!isWifiConnected()) {
                    if (!isStopped) {
                        showDilaog(1);
                    } else {
                        GatewayPreferences.getInstance(getApplicationContext()).setLocateGateWayState(WIFI_NOT_CONNECTED);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the parked state stops a later instance from replaying an outcome meant for
        // this one. Stopping the timer keeps it from firing after destroy.
        GatewayPreferences.getInstance(getApplicationContext()).setLocateGateWayState(-1);
        stopWaitTimer();
        super.onDestroy();
    }

}
