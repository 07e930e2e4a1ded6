/*
 * Base class for the app's fragments. onCreate caches the host activity, the selected gateway,
 * whether the device is a tablet and the input method service. onViewCreated then sets up the
 * toolbar if the layout has one. Subclasses supply the toolbar title and navigation icon and
 * handle dialog button clicks and back presses, while onNeutralClick may be left empty. The
 * toolbar's navigation button hides the soft keyboard and opens the menu drawer of the host.
 */
package com.teltavex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.core.NetworkHandler;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.gateway.Gateway;

public abstract class BaseFragment extends Fragment {

    protected ChillBaseActivity mActivity;
    protected Gateway mGateway;

    protected Toolbar mToolbar;
    protected boolean isTablet;
    protected InputMethodManager inputMethodManager;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (ChillBaseActivity) getActivity();
        // safeGetGateway reads mActivity, so the activity has to be assigned on the line before.
        mGateway = safeGetGateway();
        isTablet = ChillUtil.isTabletDevice(mActivity);
        inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreate and sets mActivity only when the host is a
        // ChillBaseActivity. onCreate later casts getActivity without that check.
        if (activity instanceof ChillBaseActivity)
            mActivity = (ChillBaseActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Layouts without R.id.toolbar get no toolbar setup.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(getToolBarNavigationIcon());
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenuDrawer();
                }
            });
            mToolbar.setTitle(getToolbarTitle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public abstract void onPositiveClick(final int actionId);

    public abstract void onNegativeClick(final int actionId);

    public void onNeutralClick(final int actionId) {
    }

    public abstract void onBackPressed();

    protected abstract String getToolbarTitle();

    protected abstract Drawable getToolBarNavigationIcon();

    /**
     * Hides the keyboard first, so it does not stay over the drawer. Then it casts the host to
     * ChillControlHome, which requires that activity class to be the host.
     */
    public void openMenuDrawer() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        ((ChillControlHome) getActivity()).openMenuDrawer();
    }

    /**
     * Returns null when there is no building, no gateway list, or an empty list. Otherwise it
     * returns whatever GetGateway gives for the gateway ID stored in GatewayPreferences.
     */
    protected Gateway safeGetGateway() {
        Gateway gateway = null;
        if (ChillApplication.Building() != null && ChillApplication.Building().Gateway() != null
                && ChillApplication.Building().Gateway().size() > 0) {
            gateway = ChillApplication.Building().GetGateway(GatewayPreferences.getInstance(mActivity.getApplicationContext())
                    .getGatewayID());
        }
        return gateway;
    }

    /**
     * Passes the application context to NetworkHandler.IsConnected.
     */
    protected boolean isWifiConnected() {
        return (NetworkHandler.IsConnected(mActivity.getApplication()));
    }
}
