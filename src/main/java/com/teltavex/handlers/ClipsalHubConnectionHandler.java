/*
 * Turns gateway-connection messages into updates on the one setup activity passed to the
 * constructor. In any reset mode other than -1, a success is re-sent once and then starts locating
 * the gateway. Otherwise, a success or failure is saved to GatewayPreferences and recorded in the
 * activity's currentState (1 after success, 2 after failure), and the activity stops blinking and
 * collapses its animated panel. A cleanup message drops the activity's Wi-Fi connector.
 */
package com.teltavex.handlers;

import android.os.Handler;
import android.os.Message;

import com.teltavex.activity.Setup4Connection;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.interfaces.HandlerActions;

// Reports the result of connecting to the clipsal hub back to the setup screen
public class ClipsalHubConnectionHandler extends Handler
{
	 

	private static final String TAG = ClipsalHubConnectionHandler.class
			.getSimpleName();
	/**
	 * Every case dereferences this without a null check, so the handler must be built with a
	 * non-null activity.
	 */
	Setup4Connection clipsalConnectionActivity;

	
	public ClipsalHubConnectionHandler(Setup4Connection activity) {
		clipsalConnectionActivity = activity;
	}

	 

	public void handleMessage(Message msg) {
		switch (msg.what) {

		case HandlerActions.HANDLER_CONNECT_TO_GATEWAY_SUCCESS:
			if (clipsalConnectionActivity.getResetMode() != -1)
			{
				// The message comes back once, with arg1 set, after the 5 s; the handler's thread
				// is not held meanwhile.
				if (msg.arg1 == 0) {
					sendMessageDelayed(obtainMessage(msg.what, 1, 0, msg.obj), 5000);
					break;
				}
				clipsalConnectionActivity.locateClipsalGateway();

			} else {
				// Once currentState is 1, a repeated success does nothing, so preferences are not
				// rewritten and the panel is not collapsed again.
				if (clipsalConnectionActivity.currentState != 1) {
					GatewayPreferences.getInstance(
							clipsalConnectionActivity.getApplicationContext())
							.setClipsalConnectionState(true);
					clipsalConnectionActivity.currentState = 1;
					clipsalConnectionActivity.stopBlink();
					clipsalConnectionActivity.expandOrCollapse(
							clipsalConnectionActivity.animPanel, "collapse");
				}
			}
			 

			 
			break;
		// Failure has no such guard, so each failure message rewrites the preference and collapses
		// the panel again.
		case HandlerActions.HANDLER_CONNECT_TO_GATEWAY_FAIL:
			GatewayPreferences
					.getInstance(
							clipsalConnectionActivity.getApplicationContext())
					.setClipsalConnectionState(false);
			clipsalConnectionActivity.currentState = 2;
			clipsalConnectionActivity.stopBlink();
			clipsalConnectionActivity.expandOrCollapse(
					clipsalConnectionActivity.animPanel, "collapse");
			break;

		case HandlerActions.HANDLER_CLEANUP_MEMORY:
			// Clearing the reference lets the connector be collected; System.gc() only requests a
			// collection.
			clipsalConnectionActivity.mWifiConnector = null;
			System.gc();
			break;
		 
		}
	}
 
}
