/*
 * Timer task that sends the IsSelected query and retries, up to three attempts in all, only when
 * the send itself is refused. If all three are refused, it reports UNKNOWN_ERROR with
 * INVALID_GROUP directly to the handler.
 */
package com.zentaro.framework.gatewaytype.chill.line;

import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.TimerTask;

final class IsSelectedRetryTask extends TimerTask
{
	private LineItem lineItem;
	private SelectionPollTask resultHandler;
	/**
	 * Counts across calls and is never reset, so every run of this instance shares the same three
	 * attempts.
	 */
	private int attempts = 0;

	public IsSelectedRetryTask(final LineItem lineItem, final SelectionPollTask resultHandler)
	{
		this.lineItem = lineItem;
		this.resultHandler = resultHandler;
	}

	private boolean isSelectedWithRetry()
	{
		while ((attempts++) < 3)
		{
			if (lineItem.IsSelected(resultHandler))
			{
				return true;
			} 
		}

		return false;
	}

	@Override
	public final void run()
	{
		if (!isSelectedWithRetry())
		{
			resultHandler.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), ChillLineItem.INVALID_GROUP);
		}
	}
}
