/*
 * Collects an SSID the user types for a network missing from the scanned list. A non-blank entry
 * is stored as the current SSID in GatewayPreferences and RESULT_OK is returned to the caller.
 * Back returns RESULT_CANCELED without storing anything.
 */
package com.teltavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltavex.R;
import com.teltavex.gateway.GatewayPreferences;

/**
 * Lets the user type the SSID of a network that is not in the scanned list.
 */
public final class Setup7newSSID extends ChillBaseActivity {


    // Views
    private EditText etSsidName;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.setup_new_wifi_ssid);

        etSsidName = (EditText) findViewById(R.id.etSsidName);

    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.fadeout, R.anim.fadein);
        super.onPause();
    }


    /**
     * The input is trimmed, so whitespace-only text counts as empty and only triggers the toast;
     * no security type is stored on this path.
     */
    public void btnContinueAction(View v) {

        String ssid = etSsidName.getText().toString().trim();
        if (ssid != null && ssid.trim().length() != 0) {
            GatewayPreferences.getInstance(getApplicationContext()).setCurrentSsid(ssid);
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.err_enter_ssid), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // The caller sees a cancel and keeps its own screen open.
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }



    @Override
    public void onPositiveClick(int from) {

    }

    @Override
    public void onNegativeClick(int from) {

    }




}
