/*
 * Reports the result of a trigger-on-selected request to a Handler as a Message built on the
 * activity's UI thread. Success, with the line still present in the gateway, sends
 * SWITH_SELECTED_SUCCESS carrying the group. Trash received sends SWITH_SELECTION_FAILED_TRASH,
 * and any other code sends NO_DEVICES_SELECTED.
 */
package com.teltavex.callbacks;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.fragment.LocateSwitchFragment;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.line.interfaces.TriggerOnSelectedCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public class HandleTriggerOnSelectedCallback implements Runnable,
		TriggerOnSelectedCallback {

	private IOResponse io_response;

	private Gateway mGateway;
	private ChillBaseActivity activity;
	private int mLineId;
	private int group;
	private Handler mHandler;

	public HandleTriggerOnSelectedCallback(ChillBaseActivity activity,
			Gateway gateway, int lineId, Handler handler) {
		this.activity = activity;
		this.mGateway = gateway;
		this.mLineId = lineId;
		this.mHandler = handler;
	}

	@Override
	public void MethodToCallback(IOResponse io_response, int group) {
		this.io_response = io_response;
		// The group is stored alongside the response because run reads both later, on the UI
		// thread.
		this.group = group;

		this.activity.runOnUiThread(this);
	}

	@Override
	public void run() {
		Message msg = new Message();
		if (this.io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
			// If no line with mLineId is found any more, a successful response sends no message at
			// all, so the handler hears nothing.
			if (this.mGateway.Line().ByID(this.mLineId) != null) {
				msg.what = LocateSwitchFragment.SWITH_SELECTED_SUCCESS;
				Bundle b = new Bundle();
				// The group from the response travels in the message's data bundle under this key.
				b.putInt("Group_id", this.group);
				msg.setData(b);
				this.mHandler.sendMessage(msg);

			}

		}

		else if(this.io_response.GetResponseCode() == IOResponseCodes.TRASH_RECEIVED.GetValue()){
			msg.what = LocateSwitchFragment.SWITH_SELECTION_FAILED_TRASH;
			this.mHandler.sendMessage(msg);
		}
		
		else {
			msg.what = LocateSwitchFragment.NO_DEVICES_SELECTED;
			this.mHandler.sendMessage(msg);
		}

	}
}
