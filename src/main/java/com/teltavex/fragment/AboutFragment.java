/*
 * Shows an about screen with the app's version name and code, an underlined link that opens a web
 * page, and the firmware version read from the gateway. onCreate reads the app version and code
 * first, and onCreateView then inflates the layout and fills it. When Wi-Fi is connected and a
 * gateway is found, onCreateView starts a firmware query. Its callback formats the returned bytes
 * as a dotted string and posts it to the UI thread, or calls failed to show a dialog. Without
 * Wi-Fi, dialog id 24 is shown at once.
 */
package com.teltavex.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.chillgatewayinfo.interfaces.QueryFirmwareCallback;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    public final static String TAG = AboutFragment.class.getSimpleName();

    private ChillBaseActivity mActivity;
    private View rootView;
    private TextView mFirmwareVersion;
    private String mAppVersion = null;
    private String mAppVersionCode = null;
    private String mGatewayVersion = null;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This private field hides BaseFragment's protected mActivity of the same name, so it is
        // set again here after super.onCreate. Every later use in this class reads this copy.
        mActivity = (ChillBaseActivity) getActivity();
        mAppVersion = ChillUtil.getVersionName(mActivity);
        mAppVersionCode = ChillUtil.getVersionCode(mActivity);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.str_menu_about);
    }

    @Override
    protected Drawable getToolBarNavigationIcon() {
        return getResources().getDrawable(R.drawable.ic_menu_drawer);
    }

    @Override
    public void onPositiveClick(final int id) {

    }

    @Override
    public void onNegativeClick(final int id) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about_layout, container, false);

        TextView mAppVersionText = (TextView) rootView.findViewById(R.id.appversion);
        // If either version lookup returned null, Java string concatenation prints the word null
        // in its place.
        mAppVersionText.setText(mAppVersion + " " + mAppVersionCode);

        mFirmwareVersion = (TextView) rootView.findViewById(R.id.gatewayversion);

        //Set Link
        TextView mTextView = (TextView) rootView.findViewById(R.id.link_clipsal);
        String linkString = getResources().getString(R.string.str_link_clipsal);
        SpannableString content = new SpannableString(linkString);
        // The underline covers the whole string, from index 0 to its length, with no span flags.
        content.setSpan(new UnderlineSpan(), 0, linkString.length(), 0);
        mTextView.setText(content);
        // Taps go to onClick below, which picks its action by the view id.
        mTextView.setOnClickListener(this);

        // The firmware query is only sent when Wi-Fi is connected, since it needs the gateway on
        // the network.
        if (ChillUtil.isWifiConnected(mActivity)) {
            Gateway gateway = ChillUtil.safeGetGateway(mActivity.getApplicationContext());
            // With no gateway, the firmware field keeps its layout text, and no dialog is shown.
            if (gateway == null)
                return rootView;

            // The callback does its UI work through runOnUiThread, so it does not depend on which
            // thread calls it.
            gateway.Information().ChillGateway().QueryFirmware(new QueryFirmwareCallback() {
                @Override
                public void MethodToCallback(IOResponse timeIo, byte[] firmwareVersion) {
                    // Any response code other than COMMAND_SUCCESSFUL goes to failed, and the
                    // firmware bytes are ignored.
                    if (timeIo.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                        failed();
                        return;
                    }

                    StringBuilder mStringBuilder = new StringBuilder();

                    for (byte byteversion : firmwareVersion) {
                        // Masking with 0xFF widens the byte to an unsigned int, so it is printed as
                        // a decimal number; {1, 2, 10} becomes "1.2.10.", then "1.2.10" after the
                        // trailing dot is removed.
                        mStringBuilder.append(byteversion & 0xFF).append(".");
                    }
                    // The result is stored in a field so that the Runnable below can read it when
                    // it later runs on the UI thread.
                    mGatewayVersion = mStringBuilder.deleteCharAt(mStringBuilder.length() - 1).toString();
                    // The TextView may only be changed on the UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFirmwareVersion.setText(mGatewayVersion);
                        }
                    });
                }
            });
        } else {
            ((ChillBaseActivity) getActivity()).showDilaog(24);
        }

        return rootView;
    }
    
    /**
     * Runs on the UI thread and looks up the activity again, because the fragment may have been
     * detached by the time the query fails. It checks Wi-Fi again to choose between dialog id 24,
     * for no Wi-Fi, and dialog id 31 for any other failure.
     */
    private void failed() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ChillBaseActivity activity = (ChillBaseActivity) getActivity();
                // getActivity returns null once the fragment is detached, so nothing is shown
                // then.
                if (activity == null)
                    return;
                if (!ChillUtil.isWifiConnected(activity)) {
                    activity.showDilaog(24);
                    return;
                }

                // Something has gone wrong
                activity
                        .showDilaog(31);
            }
        });
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_clipsal:
                // Builds an ACTION_VIEW intent for the fixed web address, so the system opens it
                // in a handler such as a browser.
                Intent localIntent = new Intent();
                localIntent.setAction("android.intent.action.VIEW");
                localIntent.setData(Uri.parse("http://www.lighting-vendor.example"));
                startActivity(localIntent);
                break;
        }
    }
}
