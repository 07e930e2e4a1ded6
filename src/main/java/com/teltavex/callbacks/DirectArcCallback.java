/*
 * Handles responses to a level command sent for a seek bar: each response is posted to the UI
 * thread and failures are counted. failureCounter is static, so failures from all instances add
 * up, and any success resets it. On the third failure in a row, the activity is called once as a
 * CommandFailureListener, with -99 when Wi-Fi is not connected and otherwise with the response
 * code. The count then restarts.
 */
package com.teltavex.callbacks;

import android.app.Activity;
import android.content.Context;

import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.interfaces.CommandFailureListener;
import com.teltavex.util.ChillUtil;
import com.teltavex.widget.ChillTapActionSeekBar;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public class DirectArcCallback implements Runnable, CommandCallback {

	ChillTapActionSeekBar mSeekBar;
	Activity mActivity;
	private IOResponse io_response;
	Integer mDeviceId;
	/**
	 * Shared by every instance and updated in run and failed, which MethodToCallback posts to the
	 * UI thread.
	 */
	static int failureCounter;

	public DirectArcCallback(Context mContext, int level, int deviceId, ChillTapActionSeekBar mSeekBar) {
		this.mSeekBar = mSeekBar;
		this.mDeviceId = deviceId;
		this.mActivity = (ChillBaseActivity) mContext;
	}

	@Override
	public void MethodToCallback(IOResponse io_response, byte[] command_response) {
		this.io_response = io_response;
		this.mActivity.runOnUiThread(this);
	}

	@Override
	public void run() {
		if (this.io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()
				|| this.io_response.GetResponseCode() == IOResponseCodes.NO_ANSWER.GetValue()
				|| this.io_response.GetResponseCode() == IOResponseCodes.TRASH_RECEIVED.GetValue()) {
			failureCounter = 0;

		} else {
			failed(this.io_response.GetResponseCode());

		}

	}

	private void failed(int responseCode) {

		// For example, a counter at 2 plus a failing code reaches 3, so it resets to 0 and
		// notifies. The two failures before it notify nobody.
		if (++failureCounter >= 3) {
			failureCounter = 0;
			if (!ChillUtil.isWifiConnected(this.mActivity)) {
				((CommandFailureListener) this.mActivity).onFailure(-99);
			} else {
				((CommandFailureListener) this.mActivity).onFailure(responseCode);
			}
		}
	}
}
