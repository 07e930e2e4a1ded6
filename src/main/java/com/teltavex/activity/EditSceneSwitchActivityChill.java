/*
 * Hosts SceneSelectionLightFragment to edit a scene group, passing it the group ID and favourites
 * flag from the launching intent. Dialog button clicks are forwarded to that fragment, found by
 * its tag. The exception is a negative click on dialog 24 or 31, which restarts ChillLoading to
 * locate the gateway again. Command failures reported through onFailure are turned into those same
 * dialogs.
 */
package com.teltavex.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.teltavex.R;
import com.teltavex.fragment.BaseFragment;
import com.teltavex.fragment.SceneSelectionLightFragment;
import com.teltavex.interfaces.CommandFailureListener;
import com.teltavex.util.ChillUtil;

public final class EditSceneSwitchActivityChill extends ChillBaseActivity implements CommandFailureListener {

    private FragmentTransaction transaction = null;

    private FragmentManager fragmentManager;

    private int mVSGroupId;

    public boolean fromFavourites;

    public static final String EDIT_GROUP_ID = "edit_group_id";

    public static final String EDIT_GROUP_FROM_FAVORITES = "edit_group_from_favourites";

    private static final String TAG = EditSceneSwitchActivityChill.class.getSimpleName();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_scene_layout);

        fragmentManager = getFragmentManager();
        // A transaction is begun on every create but committed only on a fresh start. On
        // recreation the FragmentManager restores the existing fragment.
        transaction = fragmentManager.beginTransaction();
        final SceneSelectionLightFragment fragment = new SceneSelectionLightFragment();

        if (savedInstanceState == null) {
            Intent intent = getIntent();

            // If this is an update we have previous VS Group id to pass onto the Fragment
            if (intent.getExtras() != null) {
                // A missing GROUP_ID extra becomes 0, and a missing favourites flag becomes true.
                // Without any extras, the fragment gets no arguments at all.
                mVSGroupId = intent.getIntExtra("GROUP_ID", 0);
                fromFavourites = intent.getBooleanExtra("LAUNCHED_FROM_FAVORITES", true);
                Bundle args = new Bundle();
                args.putInt(EDIT_GROUP_ID, mVSGroupId);
                args.putBoolean(EDIT_GROUP_FROM_FAVORITES, fromFavourites);
                fragment.setArguments(args);
            }
            // Add the fragment
            transaction.add(R.id.content_frame, fragment, SceneSelectionLightFragment.TAG)
                    .commitAllowingStateLoss();
            // Executing pending transactions attaches the fragment at once, so findFragmentByTag
            // can find it in the click handlers.
            fragmentManager.executePendingTransactions();

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("onConfigurationChange", false);
    }

    @Override
    public void onPositiveClick(int actionId) {
        // On tablets, rotation is unlocked whenever a dialog button is handled, before the click
        // is forwarded.
        if (ChillUtil.isTabletDevice(this))
            ChillUtil.unlockScreenRotation(this);
        final BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(SceneSelectionLightFragment.TAG);
        if (fragment != null) {
            fragment.onPositiveClick(actionId);
        }

    }

    @Override
    public void onNegativeClick(int actionId) {

        if (ChillUtil.isTabletDevice(this))
            ChillUtil.unlockScreenRotation(this);

        // For dialogs 31 and 24, the negative button reopens ChillLoading with LOCATE_GATEWAY.
        // That makes ChillLoading skip the saved-gateway check and rescan the subnet, and this
        // editor is closed.
        if (actionId == 31 || actionId == 24) {

            Intent launcher = new Intent(getApplicationContext(), ChillLoading.class);
            launcher.putExtra("LOCATE_GATEWAY", true);
            startActivity(launcher);
            finish();
        } else {
            final BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(SceneSelectionLightFragment.TAG);
            if (fragment != null) {
                fragment.onNegativeClick(actionId);
            }
        }

    }

    @Override
    public void onNeutralClick(int actionId) {
        if (ChillUtil.isTabletDevice(this))
            ChillUtil.unlockScreenRotation(this);
        final BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(SceneSelectionLightFragment.TAG);
        if (fragment != null) {
            fragment.onNeutralClick(actionId);
        }

    }

    /**
     * Nothing is shown while stopped. Otherwise, reason -99 shows dialog 24, -3 shows nothing, and
     * any other reason shows dialog 31. Both dialogs lead back to ChillLoading through
     * onNegativeClick.
     */
    @Override
    public void onFailure(final int reason) {
        if (!isStopped) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (reason == -99) {
                        showDilaog(24);
                    } else if (reason != -3) {
                        showDilaog(31);
                    }
                }
            });
        }
    }
}
