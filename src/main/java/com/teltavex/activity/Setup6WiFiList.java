/*
 * Shows the WiFi networks that the building's first gateway finds in its own scan, and stores the
 * one the user taps as the current SSID and security type. On create, if a gateway is already
 * known, it shows the wait dialog and starts that scan. Otherwise, when the phone is connected, it
 * starts a gateway search over the local subnet's address range, with this activity as the
 * listener. The scan callback keeps only networks with non-empty SSIDs, and reloadData appends an
 * "Other..." row and binds everything through WiFiListAdapter. Tapping that last row opens
 * Setup7newSSID, whose RESULT_OK closes this screen as well.
 */
package com.teltavex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.callbacks.FindGatewayCallback2;
import com.teltavex.core.NetworkHandler;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.ackmewifi.AckMeWiFi;
import com.zentaro.framework.ackmewifi.interfaces.ScanCallback;
import com.zentaro.framework.building.SubnetUtils;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.framework.wifinetwork.WiFiNetwork;
import com.zentaro.mncp.wifi.WiFiWLANItem;
import com.zentaro.mncp.wifi.enums.WiFiSecurityValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the WiFi networks the gateway can see and lets the user pick one.
 */
public final class Setup6WiFiList extends ChillBaseActivity implements MacoApiResponse {

    /**
     * Rebuilt on every scan callback; after reloadData runs, its last element is the "Other..."
     * row that the click handler treats as manual entry.
     */
    private ArrayList<WiFiNetwork> gatewayWifiList;

    /**
     * WiFi API of gateway index 0, reassigned on every refresh.
     */
    AckMeWiFi mAckMeWiFi;

    // Log Cat
    private static final String TAG = "Setup6WiFiList";
    // Views
    private ListView lvWifiList;

    /**
     * Null means no dialog is held; showWaitDialog only creates a dialog while this is null, so
     * repeated calls never stack dialogs.
     */
    private ProgressDialog waitDialog = null;

    /**
     * Only index 0 is ever used, both in onCreate and in refreshWifiList.
     */
    private ArrayList<Gateway> mGateway;


    // Handler Messages
    private static final int HANDLER_SHOW_PROGRESS_DIALOG = 1;
    /**
     * Of the three codes, only HANDLER_SHOW_ERROR_DIALOG is sent within this class, from
     * reloadData.
     */
    private static final int HANDLER_DISMISS_PROGRESS_DIALOG = 2;
    private static final int HANDLER_SHOW_ERROR_DIALOG = 3;

    /**
     * Passed to FindGatewayCallback2 in onCreate; nothing in this class reassigns it.
     */
    private String password = "";

    // Handler
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast runs for every message, but only the error case reads the text; the other
            // codes can carry a null obj.
            String message = (String) msg.obj;
            switch (msg.what) {
                case HANDLER_SHOW_PROGRESS_DIALOG:
                    showWaitDialog();
                    break;
                case HANDLER_DISMISS_PROGRESS_DIALOG:
                    dismissWaitDialog();
                    break;
                case HANDLER_SHOW_ERROR_DIALOG:
                    showAlertDialog(message);
                    break;
                default:
                    break;
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_up, 0);
        setContentView(R.layout.setup_6_wifi_list);

        lvWifiList = (ListView) findViewById(R.id.lvWifiNetwork);

        ImageView ivBtnRefresh = (ImageView) findViewById(R.id.ivBtnRefresh);
        ivBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRefreshAction(v);
            }
        });

        // A building with no gateways, or a null list, takes the subnet-search branch below, and
        // only does so when connected; otherwise the screen stays empty.
        mGateway = ChillApplication.Building().Gateway();


        if(mGateway!=null && mGateway.size()>0) {
            mAckMeWiFi = mGateway.get(0).WiFi();

            // The scan callback dismisses it when results or an error arrive.
            showWaitDialog();
            // Asynchronous; the result arrives through the ScanCallback in refreshWifiList.
            refreshWifiList();
        } else if (NetworkHandler.IsConnected(getApplication())) {
            // No gateway known yet: scan the local subnet for one
            SubnetUtils subnet_util = new SubnetUtils(ChillUtil.GetIpAddress(getApplicationContext()), ChillUtil.GetSubnetMask(getApplicationContext()));

            // The activity is passed both as the context and as the MacoApiResponse listener,
            // together with the lowest and highest host addresses of the phone's subnet.
            FindGatewayCallback2 find_gateway = new FindGatewayCallback2(this, 3,
                    ChillApplication.Building(),
                    subnet_util.getInfo().getLowAddress(),
                    subnet_util.getInfo().getHighAddress(),
                    this.password,
                    this);

            // A false result only adds a toast; the wait dialog below is shown either way.
            boolean result = find_gateway.ScanForGateways();

            if (!result) {
                Toast.makeText(this, "Failed to start scan", Toast.LENGTH_LONG).show();
            }
            showWaitDialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Dismissing here keeps the progress dialog from outliving the visible screen.
        dismissWaitDialog();
        overridePendingTransition(0, R.anim.slide_in_down);
        super.onPause();
    }

    public void btnRefreshAction(View v) {
        // Shown first so that every path in refreshWifiList, success or failure, has a dialog to
        // dismiss.
        showWaitDialog();
        refreshWifiList();
    }

    public void btnOtherNetworkAction() {
        Intent activityChangeIntent = new Intent(this, Setup7newSSID.class);
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(activityChangeIntent, 1);

    }


    /**
     * Refreshes the Wifi list from gateway
     */
    public void refreshWifiList() {
        // Re-read on each call, so a gateway added by the subnet search after onCreate is used on
        // the next refresh.
        mGateway = ChillApplication.Building().Gateway();
        if(mGateway!=null && mGateway.size()>0) {
            mAckMeWiFi = mGateway.get(0).WiFi();

            if (mAckMeWiFi != null) {
                // Scans For Wifi networks on Gateway
                mAckMeWiFi.ScanForNetworkFromGateway(new ScanCallback() {

                    // Only the success path posts to the UI thread; the error paths call the
                    // dialog helpers directly from wherever the callback runs.
                    @Override
                    public void MethodToCallback(IOResponse ioResponse,
                                                 List<WiFiNetwork> available_wifi_list) {
                        // A fresh list on each callback, so networks from an earlier scan never
                        // linger.
                        gatewayWifiList = new ArrayList<WiFiNetwork>();
                        gatewayWifiList.clear();

                        try {
                            // Success needs the success code and a non-empty list; for example, 4
                            // networks with one empty SSID leave 3, which reloadData turns into 4
                            // rows.
                            if (ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
                                    .GetValue() && available_wifi_list != null && available_wifi_list.size() > 0) {
                                for (WiFiNetwork wifi_network : available_wifi_list) {
                                    if (!TextUtils.isEmpty(MacoStringHandler.ByteArrayToString(wifi_network
                                            .GetSSID()))) {
                                        gatewayWifiList.add(wifi_network);
                                    }
                                }

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        reloadData();
                                        dismissWaitDialog();
                                    }
                                });

                            } else if (available_wifi_list.size() == 0) {
                                // Reached when the list is empty, whatever the response code; a
                                // null list makes this size check throw instead, and the catch
                                // then shows dialog 35.
                                Log.d(TAG,
                                        "Sorry no networks are reachable right now ");

                                // onPositiveClick answers dialog 8 by scanning again.
                                showDilaog(8);
                                dismissWaitDialog();

                            } else {
                                Log.d(TAG,
                                        "Sorry Scanning for networks failed with unknown reason "
                                                + ioResponse.GetResponseCode());

                                // A non-empty list with a failing code ends here; onPositiveClick
                                // has no branch for 35, so its positive button only closes the
                                // dialog.
                                showDilaog(35);
                                dismissWaitDialog();

                            }
                        } catch (Exception e) {
                            Log.d(TAG, "scan networks didn't found networks as brightline hub is not connected");
                            e.printStackTrace();

                            // Any exception inside the callback is reported the same way as an
                            // unknown scan failure.
                            showDilaog(35);
                            dismissWaitDialog();

                        }
                    }

                });
            } else {
                // A gateway without a WiFi API just drops the dialog and toasts.
                dismissWaitDialog();
                Toast.makeText(this, "API not present!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.d(TAG, "Gateway Found null please retry");
            dismissWaitDialog();
            // Dialog 10 is also handled in onPositiveClick by retrying the scan.
            showDilaog(10);
        }
    }

    private void reloadData() {
        // The "Other..." entry is appended last, so its index is size − 1, which onItemClick
        // relies on.
        gatewayWifiList
                .add(new WiFiNetwork(new WiFiWLANItem(Byte.decode(
                        "1").byteValue(), -1, MacoStringHandler.ToByteArray("Other..."),
                        MacoStringHandler.ToByteArray("Other..."),
                        WiFiSecurityValues.WEP, -1)));
        if (gatewayWifiList.size() == 0) {
            uiHandler.sendMessage(Message.obtain(uiHandler,
                    HANDLER_SHOW_ERROR_DIALOG,
                    "Chill gateway can't find a Wifi network!"));

            lvWifiList.setAdapter(null);
        } else {

            // The adapter wraps the same list object, so adapter positions match gatewayWifiList
            // indices.
            ArrayAdapter<WiFiNetwork> wifiListAdapter = new WiFiListAdapter(
                    this, R.layout.wifi_list_item, gatewayWifiList);

            lvWifiList.setAdapter(wifiListAdapter);


            setListViewHeightBasedOnChildren(lvWifiList, true, 0);


            lvWifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view,
                                        int index, long id) {
                    // With 3 networks plus "Other...", the size is 4, so index 3 opens
                    // Setup7newSSID and indices 0 to 2 select a network.
                    if(index == gatewayWifiList.size() -1){// other option action
                        btnOtherNetworkAction();
                    }
                    else
                    {
                        // The picked SSID is stored as a string and its security type as its
                        // numeric value, then the screen closes.
                        WiFiNetwork SelectedSsid = (WiFiNetwork) adapter
                                .getItemAtPosition(index);
                        GatewayPreferences.getInstance(getApplicationContext()).setCurrentSsid(MacoStringHandler.ByteArrayToString(SelectedSsid
                                .GetSSID()));
                        GatewayPreferences.getInstance(getApplicationContext()).setCurrentSecurityType(SelectedSsid.GetSecurityType().GetSecurityValue());
                        finish();
                    }

                }

            });
        }

    }

    /**
     * Clears the dialog directly. Code 101 retries the scan. Code 107 shows dialog 12 and then
     * still runs the comparisons below, so one of dialogs 2 to 5 is shown as well.
     */
    public void handleError(int response_code) {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        if (response_code == 101) {
            refreshWifiList();
        } else {
            if (response_code == 107) {
                showDilaog(12);
            }
            int gateway_not_supported = IOResponseCodes.GATEWAY_NOT_SUPPORTED.GetValue();
            int max_supported_gateways = IOResponseCodes.MAXIMUM_SUPPORTED_GATEWAYS.GetValue();
            int timeout = IOResponseCodes.COMMAND_TIMEOUT.GetValue();
            if (response_code == gateway_not_supported) {
                showDilaog(2);
            } else if (response_code == timeout) {
                showDilaog(3);
            } else if (response_code == max_supported_gateways) {
                showDilaog(4);
            } else {
                showDilaog(5);
            }
        }
    }

    /**
     * Results of the gateway search reported here are not acted on; the list only fills when a
     * refresh runs, for example from the refresh button.
     */
    @Override
    public void onSuccess(int what_to_do) {

    }

    @Override
    public void onFailure(int what_to_do, int error_code) {

    }

    @Override
    public void  showWaitDialog() {
        // Indeterminate and not cancelable, and outside touches are also ignored, so the user
        // cannot dismiss it while a scan runs.
        if (waitDialog == null){
            waitDialog = ProgressDialog.show(this, getResources().getString(R.string.pls_wait), getResources()
                    .getString(R.string.text_title_network_list), true, false);
            waitDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void  dismissWaitDialog() {
        try {
            // The field is only cleared when the dialog is showing; a held but hidden dialog stays
            // in the field and blocks showWaitDialog from creating a new one.
            if (waitDialog != null && waitDialog.isShowing()){
                waitDialog.dismiss();
                waitDialog = null;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK on an error alert closes both the alert and this activity.
     */
    DialogInterface.OnClickListener alertDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int button) {

            switch (button) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    finish();
                    break;
                default: break;
            }

        }
    };

    /**
     * Shown from uiHandler with the text carried in the message.
     */
    private void showAlertDialog(String message) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.ok), alertDialogClickListener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Setup7newSSID returns RESULT_OK only after storing a typed SSID, so that also
                // completes this step; a cancel leaves the list on screen.
                finish();
            }
        }
    }



    @Override
    public void onPositiveClick(int from) {

        // Dialogs 7, 9, 1 and 12 send the user back to Setup3Info, with CLEAR_TOP removing the
        // screens above it; 8 and 10 rescan.
        if (from == 7
                || from == 9
                || from == 1
                || from == 12) {
            Intent intentInfo = null;
            intentInfo = new Intent(getApplicationContext(), Setup3Info.class);
            intentInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentInfo);
            finish();

        } else if (from == 8 || from == 10) {
            refreshWifiList();
        }
    }

    @Override
    public void onNegativeClick(int from) {

    }

    /**
     * Keeps its own reference to the list so that getView and getItem read the same elements the
     * activity indexes.
     */
    public class WiFiListAdapter extends ArrayAdapter<WiFiNetwork> {

        Context context;
        int layoutResourceId;
        ArrayList<WiFiNetwork> data = null;

        public WiFiListAdapter(Context context, int layoutResourceId,
                               ArrayList<WiFiNetwork> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            WiFiNetwork ap = data.get(position);

            ItemHolder holder;
            // Rows are recycled: new rows are inflated once and their views cached in an
            // ItemHolder tag, and reused rows read that tag back.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context)
                        .getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new ItemHolder();

                holder.txtSSid = (TextView) row.findViewById(R.id.tvWifiSSid);
                holder.wifi_image_icon = (ImageView) row.findViewById(R.id.wifi_signal_strength_icon);
                holder.wifi_security = (ImageView) row.findViewById(R.id.wifi_security_icon);

                row.setTag(holder);
            } else {
                holder = (ItemHolder) row.getTag();
            }
            holder.txtSSid
                    .setText(MacoStringHandler.ByteArrayToString(ap.GetSSID()));

            // The manual-entry row is recognised by its text, so a real network named "other..."
            // in any letter case also loses its icons.
            if (MacoStringHandler.ByteArrayToString(ap.GetSSID()).equalsIgnoreCase("Other...")) {
                holder.wifi_security.setVisibility(View.GONE);
                holder.wifi_image_icon.setVisibility(View.GONE);
            }
            else if (ap.GetSecurityType() != WiFiSecurityValues.OPEN) {
                holder.wifi_security.setVisibility(View.VISIBLE);
                holder.wifi_image_icon.setVisibility(View.VISIBLE);
                holder.wifi_image_icon.setImageDrawable(getResources().
                        getDrawable(R.drawable.wifi_signal_level));
                holder.wifi_image_icon.setImageLevel(WifiManager.calculateSignalLevel(
                        ap.GetRSSIAverage(), 3));
            } else {
                // Open networks hide the lock but still show signal strength.
                holder.wifi_security.setVisibility(View.GONE);
                holder.wifi_image_icon.setVisibility(View.VISIBLE);
                holder.wifi_image_icon.setImageDrawable(getResources().
                        getDrawable(R.drawable.wifi_signal_level));
                holder.wifi_image_icon.setImageLevel(WifiManager.calculateSignalLevel(
                        ap.GetRSSIAverage(), 3));
            }
            return row;
        }

        /*
         * Holder class to link the view(variable) to
         * each row in {@link ListView}
         */
        public class ItemHolder {
            TextView txtSSid;
            ImageView wifi_image_icon;
            ImageView wifi_security;
        }

        @Override
        public WiFiNetwork getItem(int position) {
            // Returns the element that onItemClick casts to WiFiNetwork.
            return data.get(position);

        }

    }


}
