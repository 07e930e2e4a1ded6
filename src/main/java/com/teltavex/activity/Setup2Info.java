/*
 * Shows the home Wi-Fi name saved in gateway preferences and a header picked by the optional
 * RESET_MODE extra, then sends the user on to Setup3Info when the start button is pressed. The
 * extra is read once in onCreate into resetMode, and initLayout reads that field on every resume.
 * The launch intent's extras are copied onward, so later setup screens see the same values. The
 * positive dialog handler maps action codes to the loading screen or to a system settings screen,
 * and Back returns to Setup1Info.
 */
package com.teltavex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.core.NetworkHandler;
import com.teltavex.gateway.GatewayPreferences;

/**
 * 
 * Continue adding a new device screen
 *
 */
public final class Setup2Info extends ChillBaseActivity {
	
	/**
	 * Kept so that initLayout, which runs on every resume, can remove the copy it inflated last
	 * time before adding a new one; the panel then never holds two bottom views.
	 */
	private View bottomView;
	/**
	 * Stays -1 when no RESET_MODE extra is present; any other value switches the header text in
	 * initLayout.
	 */
	private int resetMode = -1;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		overridePendingTransition( R.anim.fadein, R.anim.fadeout );
		setContentView( R.layout.setup_layout_type2 );
		
		// Both checks are needed: getExtras() is null when the intent has no extras at all, and
		// calling containsKey on it would throw.
		if ( getIntent().getExtras() != null ) {
			if ( getIntent().getExtras().containsKey( "RESET_MODE" ) ) {
				this.resetMode = getIntent().getIntExtra( "RESET_MODE", -1 );
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		// The layout is rebuilt on each resume, so the SSID text is read again, for example after
		// the user returns from a settings screen.
		initLayout();
		super.onResume();
	}
		
	private void initLayout() {
		LinearLayout infoPanel = ( LinearLayout ) findViewById( R.id.llInfoPanel );
		if ( bottomView != null ) {
			infoPanel.removeView( bottomView );
		}
		bottomView = ( ( LayoutInflater ) getSystemService( LAYOUT_INFLATER_SERVICE ) ).inflate( R.layout.info_bottom_layout_1, null );		
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );		
		infoPanel.addView( bottomView, par );
		
		TextView tvHomeWifiName = ( TextView ) findViewById( R.id.tvHomeWifiName );
		// Read fresh from the preferences singleton each time rather than cached in a field.
		String ssid = GatewayPreferences.getInstance( this.getApplicationContext() ).getCurrentSsid();		
		tvHomeWifiName.setText( ssid );
		
		findViewById( R.id.tvInfoMsg1 ).setVisibility( View.GONE );
		TextView textView = ( TextView ) findViewById( R.id.tvTopPanelInfo );
		// With resetMode -1 the normal setup header is shown; any reset value shows the setup-mode
		// header instead.
		textView.setText( resetMode == -1 ? getResources().getString( R.string.str_setup_header_1 ) : getResources().getString( R.string.str_enable_setup_mode ) );
			
		findViewById( R.id.btnStart ).setOnClickListener( new View.OnClickListener() {			
			@Override
			public final void onClick( View v ) {				
				enabledSetupModeScreen();
			}
		});		
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// Every returning result, whatever its request or result code, moves straight on to
		// Setup3Info.
		enabledSetupModeScreen();
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
		switch ( requestCode ) {
	        // Code 1 is the only case handled. If permission is granted and the network is up,
	        // this opens Setup4Connection; with no connection it shows dialog 1; if permission is
	        // denied or the request is cancelled (empty grantResults), it shows dialog 46, whose
	        // positive action opens this app's settings page.
	        case 1: {
	            // If request is cancelled, the result arrays are empty.
	            if ( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ) {
	            	if ( NetworkHandler.IsConnected( getApplication() ) ) {
						Intent activityChangeIntent = new Intent( this, Setup4Connection.class );					
						if ( getIntent().getExtras() != null ) {
							// The flags are set only when extras exist; with NO_HISTORY,
							// Setup4Connection is not kept in the back stack.
							activityChangeIntent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK );
							activityChangeIntent.putExtras( getIntent().getExtras() );
					    }					
						startActivity( activityChangeIntent );
						finish();
					}
					else {
						showDilaog( 1 );									
					}
	            } 
	            else {
	            	showDilaog( 46 );                	
	            }

	            return;
	        }

	    }
	}
	
	/**
	 * Navigate to Setup3Info Screen
	 * 
	 */
	private final void enabledSetupModeScreen() {
		// The extras, including RESET_MODE, are passed along, and finish() takes this screen off
		// the back stack, which is why Setup3Info starts a new Setup2Info when Back is pressed.
		Intent activityChangeIntent = new Intent( this, Setup3Info.class );
		if ( getIntent().getExtras() != null ) {
			activityChangeIntent.putExtras( getIntent().getExtras() );
		}
		startActivity( activityChangeIntent );
		finish();
	}
		
	@Override
	public final void onPositiveClick( int actionCode ) {	
		 // Code 29 restarts the loading screen; 24 shows its dialog again while isWifiConnected()
		 // is still false; 45 opens location settings; 46 opens this app's details page. Other
		 // codes do nothing.
		 if ( actionCode == 29 ) {
			 Intent intent = new Intent( this, ChillLoading.class );
			 // CLEAR_TASK together with NEW_TASK empties the current task, so the loading screen
			 // is left as its only activity.
			 intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );    	
			 intent.putExtra( "REBOOT_GATEWAY_FAILED", true );
			 startActivity( intent );
			 finish();	
			 
		} else if ( actionCode == 24 ) {
			if ( !isWifiConnected() ) {
				showDilaog( 24 );
			}
			
		} else if ( actionCode == 45 ) {
			 Intent intent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
			 startActivity( intent );
		}		
		else if ( actionCode == 46 ) {
			// The "package:" URI scheme points the settings screen at this app's own details page.
			Intent myAppSettings = new Intent( android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 
												   Uri.parse( "package:" + getPackageName()) );
			myAppSettings.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			startActivity( myAppSettings );
		}
	}
	
	@Override
	public final void onNegativeClick( int actionCode ) {
		// No need
	}
	
	@Override
	public void onBackPressed() {
		// Setup1Info is started explicitly and without this screen's extras, so RESET_MODE is not
		// passed back.
		Intent activityChangeIntent = new Intent( this, Setup1Info.class );
		startActivity( activityChangeIntent );
		finish();
	}
}
