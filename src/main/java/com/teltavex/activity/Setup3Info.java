/*
 * Asks the user to confirm that setup mode is on, then checks location services, connectivity and
 * coarse-location permission before opening Setup4Connection with the launch intent's extras. The
 * button checks the GPS provider first, then calls btnIveEnabledSetupModeAction. That method
 * requests the permission with code 1 when it is missing, and onRequestPermissionsResult repeats
 * the connectivity check and the navigation once the user answers. Back behaves in two ways. In
 * reset mode it sends an asynchronous gateway label query and leaves only if the command succeeds.
 * Otherwise it goes back to a new Setup2Info.
 */
package com.teltavex.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.core.NetworkHandler;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.interfaces.QueryStringCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

/**
 * 
 * Continue and enable setup mode screen
 *
 */
public final class Setup3Info extends ChillBaseActivity {
	
	private TextView tvInfoMsg1;
	private TextView tvInfoMsg2;
	private Button btnStart;
	/**
	 * Inflated only on the first resume; later resumes skip it because of the null guard in
	 * initLayout.
	 */
	private View bottomView;
	/**
	 * Stays -1 when no RESET_MODE extra is present; any other value changes the header and makes
	 * Back query the gateway instead of returning to Setup2Info.
	 */
	private int resetMode = -1;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		overridePendingTransition( R.anim.fadein, R.anim.fadeout );
		setContentView( R.layout.setup_layout_type1 );
		
		if ( getIntent().getExtras() != null ) {
			if ( getIntent().getExtras().containsKey( "RESET_MODE" ) ) {
				this.resetMode = getIntent().getIntExtra( "RESET_MODE", -1 );
			}
		}
	}
	
	@Override
	protected void onResume() {
		initLayout();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
		
	private void initLayout() {
		// The null guard adds the bottom view to the panel only once, however many times the
		// activity resumes.
		if ( bottomView == null ) {
		LinearLayout infoPanel = ( LinearLayout ) findViewById( R.id.llInfoPanel );
		bottomView = ( ( LayoutInflater ) getSystemService( LAYOUT_INFLATER_SERVICE ) ).inflate( R.layout.info_bottom_layout_1, null );		
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );		
		infoPanel.addView( bottomView, par );
		}
		
		TextView textView = ( TextView ) findViewById( R.id.tvTopPanelInfo );
		textView.setText( resetMode == -1 ? getResources().getString( R.string.str_setup_header_1 ) : getResources().getString( R.string.str_enable_setup_mode ) );
		
		tvInfoMsg1 = ( TextView ) findViewById( R.id.tvInfoMsg1 );
		tvInfoMsg1.setText( getResources().getString( R.string.str_setup_info_2 ) );
		
		tvInfoMsg2 = ( TextView ) findViewById( R.id.tvInfoMsg2 );
		tvInfoMsg2.setText( getResources().getString( R.string.str_setup_info_3 ) );
		
		btnStart = ( Button ) findViewById( R.id.btnStart );
		btnStart.setText( getResources().getString( R.string.str_btn_setup_enabled ) );
		
		btnStart.setOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick( View v ) {				
				LocationManager lm = ( LocationManager ) getSystemService( Context.LOCATION_SERVICE );	 
				boolean isGPSEnabled = lm.isProviderEnabled( LocationManager.GPS_PROVIDER );
				// The location-off dialog is shown only on API level M or higher; on older
				// versions the flow goes on even with GPS off.
				if ( !isGPSEnabled && ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) ) {
					showDilaog( 45 ); 		 	
				}
				else {
					btnIveEnabledSetupModeAction();
				}				
			}
		});		

	}		
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// Any returning result, such as coming back from the location settings dialog, re-runs the
		// connectivity and permission checks.
		btnIveEnabledSetupModeAction();			
	}
	
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
		switch ( requestCode ) {
	        // Code 1 matches the request made in btnIveEnabledSetupModeAction. An empty
	        // grantResults array, which means the request was cancelled, is handled as a denial
	        // and shows dialog 46.
	        case 1: {
	            // If request is cancelled, the result arrays are empty.
	            if ( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ) {
	            	if ( NetworkHandler.IsConnected( getApplication() ) ) {
						Intent activityChangeIntent = new Intent( this, Setup4Connection.class );					
						if ( getIntent().getExtras() != null ) {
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
	 * Action to Press on Continue and enable setup mode
	 * 
	 */
	private void btnIveEnabledSetupModeAction() {
		if ( NetworkHandler.IsConnected( getApplication() ) ) {
			// Permission is checked only when the network is up. The request is asynchronous, so
			// navigation for that case happens in onRequestPermissionsResult, not here.
			if ( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
				ActivityCompat.requestPermissions( this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 1 );
			}
			else {
				Intent activityChangeIntent = new Intent( this, Setup4Connection.class );					
				if ( getIntent().getExtras() != null ) {
					// The flags are set only when extras exist; NO_HISTORY keeps Setup4Connection
					// off the back stack.
					activityChangeIntent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK );
					activityChangeIntent.putExtras( getIntent().getExtras() );
			    }					
				startActivity( activityChangeIntent );
				finish();
			}
		}
		else {
			showDilaog( 1 );									
		}
	}
		
	@Override
	public final void onPositiveClick( int actionCode ) {	
		 // Code 29 is also shown by the failed Back query, and it restarts the loading screen in a
		 // cleared task with REBOOT_GATEWAY_FAILED set.
		 if ( actionCode == 29 ) {
			 Intent intent = new Intent( this, ChillLoading.class );
			 intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );    	
			 intent.putExtra( "REBOOT_GATEWAY_FAILED", true );
			 startActivity( intent );
			 finish();			 
		} 
		else if ( actionCode == 24 ) {
			
			if ( !isWifiConnected() ) {
				showDilaog( 24 );
			}
			
		}
		else  if ( actionCode == 45 ) {
			 Intent intent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
			 startActivity( intent );
		}				 
		else if ( actionCode == 46 ) {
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
		
		// Reset mode needs Wi-Fi. Without it, dialog 24 is shown, and its positive action keeps
		// showing it again while Wi-Fi stays down.
		if ( resetMode != -1 ) {	
			if ( !isWifiConnected() ) {
				showDilaog( 24 );			
			}
			else{	
				// The wait dialog is shown before the asynchronous query starts, and each callback
				// branch dismisses it.
				showWaitDialog();					
				Gateway gateway = ChillUtil.safeGetGateway( this );

				QueryStringCallback querStrigCallBack = new QueryStringCallback() {					 
					@Override
					public void MethodToCallback( IOResponse ioResponse, String arg1, DatabaseStatus databaseStatus ) {							
						// Only the response code is checked; the string and database status
						// arguments are ignored. The UI work is posted with runOnUiThread because
						// the callback may arrive on another thread.
						if ( ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {								
							runOnUiThread( new Runnable() {								
								@Override
								public void run() {
									dismissWaitDialog();  
									// Calls the base class back handling instead of this override,
									// which would start the gateway query again.
									Setup3Info.super.onBackPressed();
								}
							});					
						}
						else {
							runOnUiThread( new Runnable() {								
								@Override
								public void run() {
									dismissWaitDialog();  									
								    showDilaog( 29 );									
								}
							});	
						}			
					}
				};
				
				// The query result decides whether this screen closes; until it arrives, Back
				// leaves the user on this screen behind the wait dialog.
				gateway.QueryLabel( querStrigCallBack );
			}	
		}
		else {		
			// Outside reset mode, a new Setup2Info is started, because Setup2Info finished itself
			// when it opened this screen.
			Intent activityChangeIntent = new Intent( this, Setup2Info.class );							
			startActivity( activityChangeIntent ); 
			finish();
		}	
	}	
}
