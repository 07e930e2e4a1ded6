/*
 * Reports the outcome of a kernel restart request back to the activity on its UI thread.
 * COMMAND_SUCCESSFUL calls onSuccess with the request code; anything else calls onFailure with the
 * request code and the response code. The activity must implement MacoApiResponse, because run
 * casts it.
 */
package com.teltavex.callbacks;

import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.interfaces.MacoApiResponse;
import com.zentaro.framework.kernel.interfaces.KernelRestartCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public class FactoryResetGatewayCallback implements Runnable, KernelRestartCallback {

	private ChillBaseActivity activity;

	private IOResponse response;

	private int mRequestCode;

	public FactoryResetGatewayCallback(ChillBaseActivity activity, int requestCode) {
		this.activity = activity;
		this.mRequestCode = requestCode;
	}

	@Override
	public void MethodToCallback(IOResponse io_response) {
		this.response = io_response;
		this.activity.runOnUiThread(this);

	}

	@Override
	public void run() {
		// Only COMMAND_SUCCESSFUL counts here; no answer and trash received are treated as
		// failures.
		if (this.response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
			((MacoApiResponse) this.activity).onSuccess(this.mRequestCode);
		} else {
			((MacoApiResponse) this.activity).onFailure(this.mRequestCode, this.response.GetResponseCode());
		}

	}
}
