/*
 * Hosts VirtualSwitchGroupFragment to edit a virtual switch group, inside a FrameLayout built in
 * code rather than from a layout. The group ID and favourites flag from the launching intent
 * become the fragment's arguments. Dialog button clicks are forwarded to the fragment, found by
 * its tag. The exception is a negative click on dialog 24 or 31, which reopens ChillLoading with
 * LOCATE_GATEWAY to rescan for the gateway.
 */
package com.teltavex.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltavex.R;
import com.teltavex.fragment.BaseFragment;
import com.teltavex.fragment.VirtualSwitchGroupFragment;
import com.teltavex.util.ChillUtil;

public final class EditVirtualSwitchActivityChill extends ChillBaseActivity {

    private int mVSGroupId;

    public boolean fromFavourites;

    public static final String EDIT_GROUP_ID = "edit_group_id";

    public static final String EDIT_GROUP_FROM_FAVORITES = "edit_group_from_favourites";

    private static final String TAG = EditVirtualSwitchActivityChill.class.getSimpleName();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            // A missing GROUP_ID extra becomes 0, and a missing favourites flag becomes false.
            // These are read on every create but only used when the fragment is first added.
            mVSGroupId = getIntent().getIntExtra("GROUP_ID", 0);
            fromFavourites = getIntent().getBooleanExtra("LAUNCHED_FROM_FAVORITES", false);
        }

        FrameLayout frame = new FrameLayout(this);
        // The frame needs this ID because the fragment transaction and the restored fragment both
        // attach to it.
        frame.setId(R.id.edit_vs_framelayout_id);
        setContentView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Only a fresh start adds the fragment. On recreation the FragmentManager restores it into
        // the same frame ID, so adding it again would create a duplicate.
        if (savedInstanceState == null) {

            VirtualSwitchGroupFragment fragment = new VirtualSwitchGroupFragment();
            Bundle args = new Bundle();
            args.putInt(EDIT_GROUP_ID, mVSGroupId);
            args.putBoolean(EDIT_GROUP_FROM_FAVORITES, fromFavourites);
            fragment.setArguments(args);

            FragmentTransaction ft = getFragmentManager().beginTransaction();

            ft.add(R.id.edit_vs_framelayout_id, fragment, VirtualSwitchGroupFragment.TAG).commitAllowingStateLoss();

        }
    }

    @Override
    public void onPositiveClick(int actionId) {
        // On tablets, rotation is unlocked whenever a dialog button is handled, before the click
        // is forwarded.
        if (ChillUtil.isTabletDevice(this))
            ChillUtil.unlockScreenRotation(this);
            final BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(VirtualSwitchGroupFragment.TAG);
        if (fragment != null) {
            fragment.onPositiveClick(actionId);
        }                

    }

    @Override
    public void onNegativeClick(int actionId) {

        if (ChillUtil.isTabletDevice(this))
            ChillUtil.unlockScreenRotation(this);

        // For dialogs 24 and 31, the negative button hands control to ChillLoading, which rescans
        // the subnet for a gateway, and this editor finishes.
        if (actionId == 24 || actionId == 31) {
            Intent launcher = new Intent(getApplicationContext(), ChillLoading.class);
            launcher.putExtra("LOCATE_GATEWAY", true);
            startActivity(launcher);
            finish();
        } else {
            final BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(VirtualSwitchGroupFragment.TAG);
            if (fragment != null) {
                fragment.onNegativeClick(actionId);
            }

        }

    }

    @Override
    public void onNeutralClick(int actionId) {
        if (ChillUtil.isTabletDevice(this))
            ChillUtil.unlockScreenRotation(this);

        final BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(VirtualSwitchGroupFragment.TAG);
        if (fragment != null) {
            fragment.onNeutralClick(actionId);
        }

    }

}
