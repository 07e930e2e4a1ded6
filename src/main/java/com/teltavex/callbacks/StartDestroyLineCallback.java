/*
 * Handles the framework's reply to starting a line destroy command on the activity's UI thread. On
 * success it asks the line item to poll its destroy addresses, passing a PollDestroyLineCallback
 * that carries the same activity and request code. Any other code is reported to the activity as a
 * failure, so the activity must implement MacoApiResponse.
 */
package com.teltavex.callbacks;

import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.interfaces.MacoApiResponse;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.line.interfaces.CommandStartedCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public class StartDestroyLineCallback implements Runnable,
		CommandStartedCallback {


	private IOResponse response;
	private LineItem line_item;
	private ChillBaseActivity activity;
	private int requestCode;

	public StartDestroyLineCallback(ChillBaseActivity activity, LineItem line_item, int requestCode) {
		this.activity = activity;
		this.line_item = line_item;
		this.requestCode = requestCode;
	}

	@Override
	public void MethodToCallback(IOResponse response) {
		// Stored for run, which runOnUiThread executes on the UI thread.
		this.response = response;
		activity.runOnUiThread(this);
	}

	@Override
	public void run() {

		// Only COMMAND_SUCCESSFUL continues to polling; every other code goes to onFailure with
		// the raw response code.
		if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
				.GetValue()) {
            //Destroy command sent successfully, poll the line item's destroy addresses
            line_item.PollDestroyAddresses(new PollDestroyLineCallback(line_item, activity,requestCode));


		} else
			((MacoApiResponse)activity).onFailure(requestCode, response.GetResponseCode());
	}
}
