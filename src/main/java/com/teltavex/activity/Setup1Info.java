/*
 * First gateway setup screen: it shows a welcome header and an info panel with two buttons, then
 * hands off to the next setup screen or to the scan screen. onCreate sets the header once.
 * onResume rebuilds the panel through initLayout every time the screen comes back. Getting started
 * requires a current SSID from GatewayPreferences, and shows dialog 1 when there is none. Neither
 * dialog callback takes any action.
 */
package com.teltavex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.gateway.GatewayPreferences;

/**
 * 
 * This activity is the first view in configuring the network gateway.
 *
 */

public final class Setup1Info extends ChillBaseActivity{
	private static final String TAG = "Setup1Info";
	private Button btnStart;
	private Button btnAlreadyConnected;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the default enter transition with the fade-in and fade-out animations.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		setContentView(R.layout.setup_layout_type1);
		//header icons shown for this screen
		findViewById(R.id.ivClipsalHub).setVisibility(View.GONE);
		findViewById(R.id.ivClipsalHome).setVisibility(View.VISIBLE);
		findViewById(R.id.flWelcomeHome).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tvTopPanelInfo)).setText(getResources().getString(R.string.str_clipsal_next));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initLayout();
	}


	@Override
	protected void onPause() {
		super.onPause();
       
	}	
	/**
	 * initialize the layout view.
	 */
	private void initLayout(){
		LinearLayout infoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view =  inflater.inflate(R.layout.info_options_layout_setup_screen, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// The panel built on an earlier resume is replaced, not stacked.
		infoPanel.removeAllViews();
		infoPanel.addView(view, params);
		
		// Both buttons belong to the freshly inflated panel, so they can only be looked up after
		// addView. Each resume binds new listeners to the new buttons.
		btnStart = (Button) findViewById(R.id.btnStart);
		btnAlreadyConnected = (Button) findViewById(R.id.btn_already_configured);
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnLetsGetStartedAction();
				
			}
		});
		
		btnAlreadyConnected.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				btnAlreadyConnectedAction();
				
			}});
	}

	private void btnLetsGetStartedAction() {
		 String ssid = GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid();
		 //ssid null means wifi is not enabled or not connected.
		if(ssid != null) {
				Intent activityChangeIntent = new Intent(this, Setup2Info.class);
				startActivity(activityChangeIntent);
				// finish removes this screen from the back stack, so pressing back on the next
				// screen does not return here.
				finish();
	       	}else{
	       		// With no SSID the screen stays open and shows dialog 1.
	       		showDilaog(1);
	       	}
		
		
    }
	
	private void btnAlreadyConnectedAction() {
		// Skips the guided steps and opens the scan screen directly, with no SSID check.
		Intent activityChangeIntent = new Intent(this, ScanClipsalActivity.class);
		startActivity(activityChangeIntent);
		finish();
	
	}
	
	/**
	 * Both dialog callbacks are empty, so neither button of dialog 1, or of any other id, triggers
	 * further action here.
	 */
	@Override
	public void onPositiveClick(int dialog_id) {
	
	}

	@Override
	public void onNegativeClick(int dialog_id) {
		
	}
	

}
