/*
 * Builds the app's alert dialogs from one integer action id. A static factory stores the id, and
 * optionally a message string, in the fragment's arguments. onCreateDialog later reads them back
 * and uses a switch to pick one message and button layout per id. Most button listeners cast the
 * host activity and hand an id back through onPositiveClick, onNegativeClick or onNeutralClick, so
 * the activity decides what each button does. The fragment keeps nothing outside its arguments, so
 * it must be built through a newInstance factory before it is shown.
 */
package com.teltavex.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.teltavex.R;
import com.teltavex.activity.BaseActivity;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.interfaces.DialogActionId;

/**
 * All per-instance data lives in the arguments Bundle, which Android keeps when it recreates a
 * fragment. When the fragment comes back after, say, a rotation, onCreateDialog runs again and
 * rebuilds the same dialog from the stored id.
 */
public class CustomDilaogFragment extends DialogFragment implements DialogActionId
{
    /**
     * Holds the class's simple name, the string CustomDilaogFragment, as a fixed public label for
     * this class.
     */
    public static final String TAG = CustomDilaogFragment.class.getSimpleName();

    /** Create a new instance of CustomDilaogFragment. */
    public static CustomDilaogFragment newInstance(int actionId)
    {
        // Stores only the id and leaves the "message" key absent, so any case that reads it gets
        // null. Cases 52 and 53 then fall back to their built-in text.
        CustomDilaogFragment frag = new CustomDilaogFragment();
        Bundle args = new Bundle();
        args.putInt("actionId", actionId);
        // Setting the arguments right after construction, before any caller can attach the
        // fragment, keeps them available to onCreateDialog later.
        frag.setArguments(args);
        return frag;
    }

    /**
     * Creates new instance of DialogFragment with customized message
     * @param actionId - dialog id
     * @param message - custom message
     * @return the new fragment
     */
    public static CustomDilaogFragment newInstance(int actionId, String message)
    {
        // Same as the one-argument factory but also stores the message under "message". Only cases
        // 47, 48, 52 and 53 read that key; every other case ignores it.
        CustomDilaogFragment frag = new CustomDilaogFragment();
        Bundle args = new Bundle();
        args.putInt("actionId", actionId);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    /**
     * DialogFragment calls this when it needs its dialog. It reads the id back, fills one shared
     * AlertDialog.Builder according to the matching case, and returns the created dialog. Ids with
     * no case (19, 27, 36, 44, anything above 54 and anything below 1) reach default, and null is
     * returned.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // getArguments() returns null unless a factory set a bundle, so a fragment made with the
        // plain constructor throws a NullPointerException here. A bundle without the key yields 0,
        // which has no case and goes to default.
        int actionId = getArguments().getInt("actionId");

        // The builder takes the hosting activity as its context, so this must run while the
        // fragment is attached. Every handled case chains onto this single builder and ends with
        // create().
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Stays null only when the id reaches default.
        AlertDialog alertDialogObj = null;

        // Most case bodies follow one pattern: a message from string resources, an optional
        // setCancelable(false), then one to three buttons whose listeners forward an id to the
        // host activity.
        switch(actionId)
        {
            // Connect-to-Wi-Fi prompt with a single Retry button. setCancelable(false) is applied,
            // so Retry is the only button offered; it reports 1.
            case 1:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.confirm_connect_wifi))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            // actionId is a local that is never reassigned, so the anonymous
                            // listener may capture it, and the click reports the id the dialog was
                            // built for. The cast assumes the host is a ChillBaseActivity.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Informational notice with only an OK button. With no setCancelable call the builder
            // keeps its default, so the dialog can be cancelled as well as confirmed with OK,
            // which reports 2.
            case 2:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.gateway_not_supported))
                        .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Connection-timeout notice whose Retry reports 3. Like case 2 it skips setCancelable,
            // so it keeps the builder's cancelable default, unlike case 1.
            case 3:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.connection_timed_out))
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Tells the user the limit of cached gateways was reached. The OK button reports 4 and
            // the builder keeps its cancelable default.
            case 4:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.max_cached_gateway_reached))
                        .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Generic error notice whose OK button reports 5. There is no second button, so the
            // host learns nothing beyond the acknowledgement.
            case 5:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.found_something_wrong))
                        .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Asks the user to join the home network. Retry reports 6 and the builder keeps its
            // cancelable default, which differs from the non-cancelable scan cases that follow.
            case 6:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.connect_to_home_network))
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Scan-failure dialog with one Retry button. The listener passes the literal 7, which
            // equals this case's id, so the host sees the same value actionId would give.
            case 7:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.scan_networks_failed))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(7);
                            }
                        }).create();
                break;
            }

            // No-networks-found result shown without a cancelable builder. Retry reports 8 so the
            // host can start the scan again.
            case 8:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.scan_found_no_networks))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Scan failure tied to the hub not being connected. The dialog is non-cancelable and
            // its only button, Retry, reports 9.
            case 9:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.scan_network_failed_due_to_clipsal_not_connected))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Non-cancelable notice for a scan that returned no gateway. Retry reports 10; case 13
            // reuses this text with an extra Cancel button.
            case 10:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.scan_network_gateway_found_null))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Network-unreachable result of a scan. Non-cancelable, with one Retry button
            // reporting 11.
            case 11:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.scan_network_unreachable))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Hub-unreachable notice. Non-cancelable, and its single Retry reports 12 to the
            // host's positive handler.
            case 12:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.clipsal_hub_not_reachable))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Same message as case 10, plus a Cancel button routed to onNegativeClick(13). The
            // host can therefore tell Retry from Cancel, and this dialog from case 10, by the id
            // and the handler called.
            case 13:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.scan_network_gateway_found_null))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            // Cases 14 to 17 share a shape: a password-state message, setCancelable(false) and a
            // lone OK button reporting the case id. This one covers a password that is already
            // disabled.
            case 14:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.error_string_password_already_disabled))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }). create();
                break;
            }
            // Password already enabled. Non-cancelable, and OK reports 15.
            case 15:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.error_string_password_already_enabled))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }). create();
                break;
            }
            // Asks for a PIN change while the password is disabled. Non-cancelable, and OK reports
            // 16.
            case 16:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.error_string_password_already_disabled_change_pin))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }). create();
                break;
            }
            // Shown for an unknown password response. Non-cancelable, and OK reports 17 to the
            // host.
            case 17:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.error_string_password_unknown_response))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }). create();
                break;
            }

            // No switch selected. Retry reports 18 to onPositiveClick and Cancel reports 18 to
            // onNegativeClick. This dialog uses the builder's cancelable default.
            case 18:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.err_no_switch_selected))
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            // Warns about pressing trash with several switches selected. It has the same
            // Retry/Cancel pairing as case 18, with both buttons reporting 20.
            case 20:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.err_trash_presssed_multiple_switches))
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            // Ids 21 and 31 share one layout. Because the listeners pass actionId, the host still
            // learns which of the two was shown. The negative button is labelled with the relaunch
            // text rather than Cancel.
            case 21:
            case 31:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.confirm_connect_home_wifi_gateway_reach))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.re_launch), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            // No switch found. Retry and Cancel both report 22, and the dialog keeps the builder's
            // cancelable default.
            case 22:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.err_failed_no_switch_found))
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            // Failed to clear switch identification. Retry and Cancel report 23 through the
            // positive and negative handlers.
            case 23:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.error_identify_switch_clear_failed))
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            // The message depends on whether GatewayPreferences holds a latest gateway network
            // name.
            case 24:
            {
                // Read once here to choose the message; the template branch reads the same
                // preference again to fill in the name.
                String strHomeWifiName = GatewayPreferences.getInstance(getActivity().getApplicationContext()).getLatestGatewayNetwork();
                // If no network name is stored, the generic Wi-Fi scan failure text is shown.
                // Otherwise the name goes into the template's format argument; for example, a
                // stored name "HomeNet" is inserted where the template places it.
                alertDialogObj = builder
                        .setMessage(strHomeWifiName == null ? getResources().getString(R.string.scan_wifi_networks_failed)
                            : String.format(getResources().getString(R.string.confirm_connect_wifi_gateway_reach),
                            GatewayPreferences.getInstance(getActivity().getApplicationContext()).getLatestGatewayNetwork()))
                        .setCancelable(false)
                           // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Only this case checks the host type before casting. When the
                                // host is not a ChillBaseActivity, the click calls no handler and
                                // simply closes the dialog, as AlertDialog buttons do by default.
                                if(getActivity() instanceof ChillBaseActivity)
                                    ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.re_launch), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Same guard for the relaunch button, so onNegativeClick(24) runs
                                // only on a ChillBaseActivity host.
                                if(getActivity() instanceof ChillBaseActivity)
                                    ((ChillBaseActivity)getActivity()).onNegativeClick (actionId);
                            }
                        }).create();
                break;
            }

            // Wrong PIN entered. Retry and Cancel report 25, leaving the host to decide whether to
            // prompt again.
            case 25:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.err_wrong_pin_entered))
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            // Gateway timeout. The positive button carries the wait label instead of Retry but
            // still goes to onPositiveClick(26); Cancel goes to onNegativeClick(26).
            case 26:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.error_gateway_timed_out))
                        .setPositiveButton(getResources().getString(R.string.confirm_message_wait), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            // Password reset failed. Non-cancelable, with the app's own retry and cancel strings
            // instead of the platform's, both reporting 28.
            case 28:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_unable_to_reset_password))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.str_btn_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            // Reboot notice with only OK. Non-cancelable, so the dialog offers no other response
            // besides the OK that reports 29.
            case 29:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_about_to_reboot))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Hub reset while the hub is locked. Non-cancelable; Retry and Cancel report 30.
            case 30:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_reset_clipsal_hub_locked))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.str_btn_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            // Same text and buttons as cases 21 and 31, but both listeners cast the host to
            // BaseActivity instead of ChillBaseActivity. This id is handled by BaseActivity's
            // onPositiveClick and onNegativeClick.
            case 32:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.confirm_connect_home_wifi_gateway_reach))
                        .setCancelable(false)
                           // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((BaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.re_launch), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((BaseActivity)getActivity()).onNegativeClick (actionId);
                            }
                        }).create();
                break;
            }

            // Formats the stored gateway network name into the template, as case 24 does when a
            // name exists, and sends both buttons to BaseActivity handlers with id 33.
            case 33:
            {
                alertDialogObj = builder.setMessage(String.format ( getResources()
                                .getString(R.string.confirm_connect_wifi_gateway_reach),
                                GatewayPreferences.getInstance(getActivity().getApplicationContext())
                                        .getLatestGatewayNetwork()))
                        .setCancelable(false)
                           // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((BaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.re_launch), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((BaseActivity)getActivity()).onNegativeClick (actionId);
                            }
                        }).create();
                break;
            }

            // Three-way leave confirmation. Discard is the positive button, Cancel the negative
            // and Save the neutral, so the host maps onPositiveClick(34) to discard and
            // onNeutralClick(34) to save.
            case 34:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_confirm_go_back))
                        .setCancelable(false)
                           // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.str_btn_discard), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick (actionId);
                            }
                        })
                        .setNeutralButton(getResources().getString(R.string.str_btn_save), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNeutralClick(actionId);
                            }
                        }).create();

                break;
            }

            // Same single Retry layout as case 7 with the Wi-Fi scan failure text. Retry passes
            // the literal 7 rather than 35, so the host handles it through the same id as case 7.
            case 35:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.scan_wifi_networks_failed))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.confirm_message_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(7);
                            }
                        }).create();
                break;
            }

            // Ids 37 and 38 share a save prompt whose labels are arranged differently from case
            // 34. Save is positive, Discard negative and Cancel neutral, so a handler shared with
            // case 34 must branch on the id, not on which callback fired.
            case 37:
            case 38:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_confirm_save_changes))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.str_btn_save), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).setNegativeButton(getResources().getString(R.string.str_btn_discard), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                    }
                }).setNeutralButton(getResources().getString(R.string.str_btn_cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((ChillBaseActivity)getActivity()).onNeutralClick(actionId);
                    }
                }).create();
                break;
            }

            // Notice about lights after a system reset. Non-cancelable, and its only button, OK,
            // reports 39.
            case 39:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_after_system_is_reset_lights_turn_on))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Warns that the maximum number of virtual switches was reached. It uses the app's own
            // ok string, and OK reports 40.
            case 40:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_warn_max_num_virtual_switch))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int whichButton)
                            {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .create();
                break;
            }

            // Warns that a device level changed too fast. Non-cancelable, with the app's ok
            // string; the button reports 41.
            case 41:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_device_level_too_fast))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,int whichButton)
                                    {
                                        ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                                    }
                                })
                        .create();
                break;
            }

            // Server unreachable with Retry and Skip. Skip goes to onNegativeClick(42), so the
            // host can continue without the server.
            case 42:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.server_not_reachable))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.str_btn_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.skip), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            // Same message as case 42 but Retry is the only button. That leaves the user no Skip;
            // Retry reports 43.
            case 43:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.server_not_reachable))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.str_btn_retry), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        }).create();
                break;
            }

            // Location services off. The positive button carries the settings label and reports
            // 45, so the host can open settings; Cancel reports 45 to the negative handler.
            case 45:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_enable_location_service))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.action_settings), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            // Location permission missing. The positive button is labelled with app info and
            // reports 46; Cancel reports 46 as negative.
            case 46:
            {
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_enable_location_permission))
                        .setCancelable(false)
                        // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.str_app_info), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onPositiveClick(actionId);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                            }
                        }).create();
                break;
            }

            case 47:
                // Inserts the message passed to newInstance(actionId, message) into the
                // remove-from-dashboard template. Yes and No report 47 to the positive and
                // negative handlers.
                alertDialogObj = builder.setMessage(String.format(getResources()
                                .getString(R.string.do_you_want_remove_from_dashboard),
                        getArguments().getString("message")))
                        .setCancelable(false)

                                // Add the buttons
                        .setPositiveButton(getResources().getString(R.string.yes),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ((ChillBaseActivity) getActivity()).onPositiveClick(actionId);
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.no),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ((ChillBaseActivity) getActivity()).onNegativeClick(actionId);
                                    }
                                }).create();
                break;
            case 48:
                // Inserts the caller's message into the scene error template. Its OK listener
                // calls no host method, so the activity is never told the dialog closed.
                alertDialogObj = builder.setMessage(String.format(getResources().getString(R.string.str_scene_error_label), getArguments().getString("message")))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Only dismisses the dialog
                                    }
                                }).create();
                break;
            case 49:
                // Cases 49 to 51 are plain non-cancelable notices whose OK reaches no host
                // handler. This one confirms a scene was created.
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_scene_created))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Only dismisses the dialog
                                    }
                                }).create();
                break;
            case 50:
                // Scene start failure, acknowledged only, with nothing forwarded to the activity.
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_startscene_failed))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Only dismisses the dialog
                                    }
                                }).create();
                break;
            case 51:
                // Reports that no empty devices are available; OK is handled entirely by the
                // dialog.
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_no_empty_devices))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Only dismisses the dialog
                                    }
                                }).create();
                break;
            // Ids 52 and 53 share a layout, and the caller can replace the text. For example,
            // newInstance(52) shows the maximum zone or scene text, while newInstance(53, "Zone
            // full") shows "Zone full".
            case 52:
            case 53:
                // Falls back to the default text when no custom message was given
                String msg = getArguments().getString("message");
                if(msg == null)
                    msg = getResources().getString(R.string.str_maximum_zonescene_reached);
                // Unlike the neighbouring notices it does not call setCancelable(false). OK
                // reports 52 or 53 according to actionId.
                alertDialogObj = builder.setMessage(msg)
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ((ChillBaseActivity) getActivity()).onPositiveClick(actionId);

                                    }
                                }).create();
                break;
            // Delete zone or scene confirmation. Non-cancelable; OK reports 54 as positive and
            // Cancel reports 54 as negative.
            case 54:
                alertDialogObj = builder.setMessage(getResources().getString(R.string.str_delete_zone_scene))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ((ChillBaseActivity) getActivity()).onPositiveClick(actionId);

                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,int whichButton)
                                    {
                                        ((ChillBaseActivity)getActivity()).onNegativeClick(actionId);
                                    }
                                })
                        .create();
                break;

            // Reached for every id without a case, including a missing key read as 0;
            // alertDialogObj is still null at this point.
            default:
                break;

        }
        // Create the AlertDialog object and return it
        return alertDialogObj;

    }
}
