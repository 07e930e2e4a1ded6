/*
 * Shows the Wi-Fi settings layout. Continue only shows a not-implemented toast, and cancel goes
 * back with the slide-down transition. Dialog button callbacks are accepted and ignored.
 */
package com.teltavex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.teltavex.R;

public class ChangeWiFi extends ChillBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_wifi_setting);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed(), so the closing screen uses the same push_down
        // animation as ChangePin.
        overridePendingTransition(R.anim.no_change, R.anim.push_down);
    }

    public void onContinueAction(View v) {
        Toast.makeText(this, getResources().getString(R.string.title_not_implemented), Toast.LENGTH_SHORT).show();
    }

    public void onCancelAction(View v) {
        onBackPressed();
    }

    @Override
    public void onPositiveClick(int actionId) {
    }

    @Override
    public void onNegativeClick(int actionId) {
    }
}
