/*
 * Abstract activity base that tracks one dialog fragment for its subclasses. showDilaog dismisses
 * any dialog still attached to a fragment manager, then builds a new one for the action id.
 * Neutral clicks from DialogActions are ignored by default, so subclasses only handle positive and
 * negative clicks.
 */
package com.teltavex.activity;

import android.app.Activity;
import android.os.Bundle;

import com.teltavex.dialog.CustomDilaogFragment;
import com.teltavex.interfaces.DialogActions;

public abstract class BaseActivity extends Activity implements DialogActions {

    protected CustomDilaogFragment dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNeutralClick(int actionId) {
    }

    public void showDilaog(int actionId) {
        // A fragment that was never shown has no fragment manager, so it is skipped instead of
        // dismissed.
        if (dialogFragment != null && dialogFragment.getFragmentManager() != null)
            dialogFragment.dismiss();
        dialogFragment = CustomDilaogFragment.newInstance(actionId);
        // Nothing is shown while the activity is finishing, but the tracked fragment is still
        // replaced.
        if (!isFinishing()) {
            // only these dialogs are shown here, and they cannot be cancelled
            switch (actionId) {
                case 32:
                case 33:
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getFragmentManager(),
                            CustomDilaogFragment.TAG);
                    break;
            }
        }
    }
}
