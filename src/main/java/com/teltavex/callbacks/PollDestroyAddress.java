/*
 * A TimerTask that asks the line item to poll its destroy-address progress, with
 * PollDestroyLineCallback receiving the result. If the poll cannot be started, the task calls the
 * callback directly with UNKNOWN_ERROR and no poll response, which ends the loop as a failure.
 */
package com.teltavex.callbacks;

import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.TimerTask;

public class PollDestroyAddress extends TimerTask {

	LineItem line_item;
	PollDestroyLineCallback callback;

	public PollDestroyAddress(LineItem line_item,
			PollDestroyLineCallback callback) {
		this.line_item = line_item;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (line_item.PollDestroyAddresses(callback) == false)
			callback.MethodToCallback(new IOResponse(
					IOResponseCodes.UNKNOWN_ERROR), null);
	}
}
