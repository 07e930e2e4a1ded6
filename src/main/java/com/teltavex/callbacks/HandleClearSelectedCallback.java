/*
 * Turns a clear-selected response into a message on the given Handler, sent from the activity's UI
 * thread. COMMAND_SUCCESSFUL sends TRIGGER_ON_SELECTED and any other code sends
 * CLEAR_SELECTED_FAILED. The receiving handler decides what happens next.
 */
package com.teltavex.callbacks;

import android.os.Handler;

import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.fragment.LocateSwitchFragment;
import com.zentaro.framework.line.interfaces.ClearSelectedCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public class HandleClearSelectedCallback implements Runnable, ClearSelectedCallback {

	private IOResponse io_response;

	private ChillBaseActivity activity;
	private Handler mHandler;

	public HandleClearSelectedCallback(ChillBaseActivity activity, Handler handler) {
		this.activity = activity;
		this.mHandler = handler;
	}

	@Override
	public void MethodToCallback(IOResponse io_response) {
		this.io_response = io_response;

		this.activity.runOnUiThread(this);
	}

	@Override
	public void run() {

		// Only an exact COMMAND_SUCCESSFUL moves on to triggering; no answer and trash received
		// count as failures here.
		if (this.io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
				.GetValue()) {
			this.mHandler.sendEmptyMessage(LocateSwitchFragment.TRIGGER_ON_SELECTED);

		} else
			this.mHandler
					.sendEmptyMessage(LocateSwitchFragment.CLEAR_SELECTED_FAILED);
	}

}
