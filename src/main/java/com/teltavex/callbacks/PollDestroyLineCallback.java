/*
 * Drives a polling loop, together with PollDestroyAddress, until a line's addresses are destroyed.
 * Each poll response is handled on the UI thread. While the gateway reports deleting or
 * refreshing, another poll is scheduled 500 ms later on the shared timer. Completed reports
 * onSuccess, and any other state or failed response cancels the timer and reports onFailure. The
 * activity must implement MacoApiResponse.
 */
package com.teltavex.callbacks;

import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.interfaces.MacoApiResponse;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.line.interfaces.PollLineCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;

public class PollDestroyLineCallback implements Runnable, PollLineCallback {

	private LineItem line_item;
	private ChillBaseActivity activity;

	private IOResponse io_response;
	private PollResponse poll_response;
	/**
	 * One Timer serves the whole loop. Once it is cancelled, scheduling on it throws
	 * IllegalStateException, so a finished instance cannot run the loop again.
	 */
	private Timer timer = new Timer();
	private int mRequestCode;

	private static final int POLL_INTERVAL_MS = 500;

	public PollDestroyLineCallback(LineItem line_item,
			ChillBaseActivity activity,int requestCode) {
		this.line_item = line_item;
		this.activity = activity;
		this.mRequestCode = requestCode;
	}

	@Override
	public void MethodToCallback(IOResponse io_response,
			PollResponse poll_response) {
		this.io_response = io_response;
		this.poll_response = poll_response;
		this.activity.runOnUiThread(this);
	}

	@Override
	public void run() {

		if (this.io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
				.GetValue()) {
			PollResponseCodes code = this.poll_response.GetResponseCode();
			if (code == PollResponseCodes.DELETING_FROM_LINE
					|| code == PollResponseCodes.REFRESHING_FROM_DATABASE) {
				// purge drops cancelled tasks from the queue before the next poll is queued. The
				// loop is a chain of one-shot tasks, not a repeating schedule.
				timer.purge();
				timer.schedule(new PollDestroyAddress(line_item, this),
						POLL_INTERVAL_MS);
			}

			else if (code == PollResponseCodes.COMPLETED) {
				timer.cancel();
				((MacoApiResponse) this.activity).onSuccess(this.mRequestCode);
			}

			else {
				// An unexpected poll state also ends the loop. The failure carries the IO response
				// code, not the poll state.
				timer.cancel();
				((MacoApiResponse) this.activity).onFailure(this.mRequestCode, this.io_response.GetResponseCode());
			}
		} else {
			timer.cancel();
			((MacoApiResponse) this.activity).onFailure(this.mRequestCode, this.io_response.GetResponseCode());
		}

	}

}
