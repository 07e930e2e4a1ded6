package com.teltavex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.callbacks.FactoryResetGatewayCallback;
import com.teltavex.callbacks.RebootGatewayCallback;
import com.teltavex.callbacks.StartDestroyLineCallback;
import com.teltavex.core.NetworkHandler;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.interfaces.QueryStringCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

/**
 * This class provide the implementations to process reset clipsal hub.
 *
 */
public final class ResetClipsalHubActivity extends ChillBaseActivity implements
        MacoApiResponse {
    private static final String TAG = ResetAdminPasswordActivity.class
            .getSimpleName();
    private TextView title_view;
    /**
     * Timeout handed to both ResetFactorySettings and RebootGateway.
     */
    private static final int RESET_TIMEOUT = 300;

    private View bottomView;
    private TextView tvInfoMsg1;
    private TextView tvInfoMsg2;
    private Button btn_reset;
    private Button btn_cancel;
    private ImageView warningImage;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fade_out);
        setContentView(R.layout.setup_layout_type1);
        title_view = (TextView) findViewById(R.id.tvTopPanelInfo);
        title_view.setText(getString(R.string.str_reset_clipsal_hub));

        warningImage = (ImageView) findViewById(R.id.ivClipsalHub);
        warningImage.setBackgroundResource(R.drawable.ic_warning);
    }

    @Override
    protected void onResume() {
        // The warning panel and its buttons are built here rather than in onCreate, but only on
        // the first resume.
        if (bottomView == null) {
            this.initLayout();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Initialize all Layout view elements.
     */
    private void initLayout() {
        // llInfoPanel comes from setup_layout_type1, so this must run after setContentView, which
        // running from onResume guarantees.
        final LinearLayout infoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);

        // Inflate bottom view
        bottomView = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_reset_warning_options, null);
        // The view was inflated with a null parent, so its layout params come only from this
        // explicit MATCH_PARENT pair when it is added below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Add to main view
        infoPanel.addView(bottomView, params);

        tvInfoMsg1 = (TextView) bottomView.findViewById(R.id.tvInfoMsg1);
        tvInfoMsg1.setText(getResources().getString(
                R.string.str_warning_reset_pwd_header));
        tvInfoMsg2 = (TextView) bottomView.findViewById(R.id.tvInfoMsg2);
        tvInfoMsg2.setText(getResources().getString(
                R.string.str_warning_reset_clipsal_message));

        btn_reset = (Button) bottomView.findViewById(R.id.btn_reset);
        btn_reset.setText(getResources().getString(
                R.string.str_reset_clipsal_hub));
        // A tap on reset only starts the gateway check; the reset itself begins once the label
        // query succeeds.
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                btnResetClipsalHub();
            }
        });
        btn_cancel = (Button) bottomView
                .findViewById(R.id.btn_cancel_operation);
        btn_cancel.setText(getResources()
                .getString(R.string.str_btn_cancel));
        btn_cancel.setBackgroundResource(R.drawable.button_grey_drawable);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cancelResetOperation();
            }
        });
    }

    /**
     * Reset entry point shared by the reset button and by dialog action 1 once the network is up.
     */
    private void btnResetClipsalHub() {
        lookupForGateway();
    }

    private void DestroyAddresses() {
        this.showWaitDialog(getResources().getString(
                R.string.str_reseting_clipsal_hub));
        Gateway mGateway = ChillUtil.safeGetGateway(getApplicationContext());
        boolean result = mGateway.Line().ByID(0).DestroyAddresses(
                new StartDestroyLineCallback(this, mGateway.Line().ByID(0), 17));
        if (!result) {
            this.dismissWaitDialog();
            showDilaog(30);
        } else {
            showWaitDialog(getResources().getString(
                    R.string.str_reseting_clipsal_hub));
        }
    }

    /**
     * This method to check gateway is found or not. If not found then display
     * diaglog.
     */
    private void lookupForGateway() {
        showWaitDialog();
        Gateway mGateway = ChillUtil.safeGetGateway(getApplicationContext());
        // The label query serves only as a reachability check: label and databaseStatus are
        // ignored, and only the response code decides whether to go on.
        mGateway.QueryLabel(new QueryStringCallback() {
            @Override
            public void MethodToCallback(IOResponse ioResponse, String label,
                                         DatabaseStatus databaseStatus) {
                if (ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
                        .GetValue()) {
                    // DestroyAddresses opens dialogs and starts the gateway command, so it is
                    // posted to the UI thread from the callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            DestroyAddresses();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissWaitDialog();
                            showDilaog(29);
                        }
                    });
                }
            }
        });
    }

    /**
     * Handle Positive button click for different action and show dialog based
     * on result.
     */
    @Override
    public void onPositiveClick(final int actionId) {
        // Action ids match those passed to showDilaog in this class; 29 and 39 both clear the task
        // and restart ChillLoading, and differ only in the boolean extra they set.
        if (actionId == 29) {
            final Intent intent = new Intent(this, ChillLoading.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("REBOOT_GATEWAY_FAILED", true);
            this.startActivity(intent);
            this.finish();
        } else if (actionId == 39) {
            final Intent intent = new Intent(this, ChillLoading.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("RESET_CLIPSAL_DONE", true);
            this.startActivity(intent);
            this.finish();
        } else if (actionId == 12) {
            final Intent launcher_intent = new Intent(
                    this.getApplicationContext(), ChillLoading.class);
            launcher_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launcher_intent.putExtra("LOCATE_GATEWAY", true);
            this.startActivity(launcher_intent);
            this.finish();
        } else if (actionId == 30) {
            // Action 30 is the retry offered after a refused or locked address destroy.
            DestroyAddresses();
        } else if (actionId == 1) {
            // Action 1 retries the reset only when a network connection exists; otherwise dialog 1
            // is shown again, so the user can keep retrying.
            if (!NetworkHandler.IsConnected(this.getApplication())) {
                showDilaog(1);
            } else {
                btnResetClipsalHub();
            }
        } else {
            Log.d(TAG, "Unknown action id " + actionId);
        }
    }

    /**
     * Negative choices take no action on this screen.
     */
    @Override
    public void onNegativeClick(final int actionId) {
    }

    /**
     * This method will call on success of reset clipsal hub api. If success
     * request code is reset clipsal hub then it call reset factory settings api
     * of maco.
     */
    @Override
    public void onSuccess(final int requestCode) {
        // Step two of the reset: 17 is the code given to StartDestroyLineCallback, so a finished
        // address destroy starts the factory reset, which reports back under code 16. The wait
        // dialog stays up across both steps and closes only when step two ends or fails.
        if (requestCode == 17) {
            Gateway mGateway = ChillUtil
                    .safeGetGateway(getApplicationContext());
            FactoryResetGatewayCallback factoryResetGatewayCallback = new FactoryResetGatewayCallback(
                    this, 16);
            boolean result = mGateway.Kernel().ResetFactorySettings(
                    factoryResetGatewayCallback, RESET_TIMEOUT);
            if (!result) {
                this.dismissWaitDialog();
                showDilaog(29);
            }
        } else if (requestCode == 16) {
            // The local database cache is cleared only after the hub reports a finished factory
            // reset, before dialog 39 lets the user leave through ChillLoading.
            ChillUtil.clearDatabaseCache(this);
            this.dismissWaitDialog();
            showDilaog(39);
        }
    }

    /**
     * This method will use to show dialog based on action code.
     */
    @Override
    public void onFailure(final int requestCode, final int responseCode) {
        // The wait dialog closes for every failure. Only an address destroy (code 17) failing with
        // gateway locked, line locked or unknown error gets dialog 30, the retry. Any other
        // request code or response, including a failed factory reset (16), gets dialog 29.
        this.dismissWaitDialog();
        if (requestCode == 17
                && (
                responseCode == IOResponseCodes.GATEWAY_LOCKED.GetValue() ||
                        responseCode == IOResponseCodes.UNKNOWN_ERROR.GetValue() ||
                        responseCode == IOResponseCodes.LINE_LOCKED.GetValue())) {
            this.showDilaog(30);
        } else {
            showDilaog(29);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just close the screen: it runs the same label check and reboot as the
        // cancel button.
        cancelResetOperation();
    }

    /**
     * RebootGatewayCallback is built without this activity, so no onSuccess or onFailure comes
     * back here; a true return counts as done and the screen moves on at once. Unlike the other
     * ChillLoading launches, only FLAG_ACTIVITY_NEW_TASK is set, so the task is not cleared.
     */
    private void rebootGateway() {
        showWaitDialog();
        Gateway mGateway = ChillUtil.safeGetGateway(getApplicationContext());
        RebootGatewayCallback callBack = new RebootGatewayCallback();
        boolean result = mGateway.Kernel().RebootGateway(callBack,
                ResetClipsalHubActivity.RESET_TIMEOUT);
        if (!result) {
            this.dismissWaitDialog();
            showDilaog(29);
        } else {
            this.dismissWaitDialog();
            final Intent intent = new Intent(this, ChillLoading.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("REBOOT_GATEWAY_DONE", true);
            this.startActivity(intent);
            this.finish();
        }
    }

    /**
     * Cancel path: checks that the gateway answers before rebooting it; if the query fails, dialog
     * 29 leads back to ChillLoading with REBOOT_GATEWAY_FAILED.
     */
    private void cancelResetOperation() {
        showWaitDialog();
        Gateway gateway = ChillUtil.safeGetGateway(this);
        gateway.QueryLabel(new QueryStringCallback() {
            @Override
            public void MethodToCallback(IOResponse ioResponse, String label,
                                         DatabaseStatus databaseStatus) {
                if (ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
                        .GetValue()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The wait dialog opened by cancelResetOperation is closed before
                            // rebootGateway opens its own.
                            dismissWaitDialog();
                            rebootGateway();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitDialog();
                            showDilaog(29);
                        }
                    });
                }
            }
        });
    }
}
