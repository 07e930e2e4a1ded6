package com.zentaro.framework.gatewaytype.chill.line;

import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.line.interfaces.ClearSelectedCallback;
import com.zentaro.framework.line.interfaces.TriggerOnSelectedCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Date;
import java.util.Timer;

/**
 * Runs once the line's selection has been cleared. On success it polls the selection state until
 * the deadline. On failure the caller gets the error response with -2 as the key.
 */
final class ClearSelectedRetryStarter implements ClearSelectedCallback
{
	private TriggerOnSelectedCallback callback;
	private long deadline;
	private LineItem lineItem;
	
	@Override
	public final void MethodToCallback(IOResponse ioresponse)
	{
		// Test if the command to cancel the selection mode was successful, if
		// not, cancel the attempt to wait for the trigger and return without
		// a selected light item
		if(ioresponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			callback.MethodToCallback(ioresponse, -2); return;
		}
		
		// Start polling
		SelectionPollTask pollTask = new SelectionPollTask(callback, deadline, lineItem, new Timer());
		// This first check runs at once. It schedules the first 500 ms retry unless the deadline
		// has already passed.
		pollTask.checkTimeoutOrReschedule();
	}
	
	public ClearSelectedRetryStarter(TriggerOnSelectedCallback callback, 
									 int retryTimeoutSeconds, 
									 LineItem lineItem)
	{
		Date currentTime = new Date();
		this.callback = callback;
		// The deadline is in epoch milliseconds and is fixed at construction, not when the clear
		// completes. For example, 30 seconds gives now + 30000. The product is computed as an int
		// before it widens to long, so it holds only for timeouts up to 2147483 seconds.
		this.deadline = currentTime.getTime() + (retryTimeoutSeconds * 1000);
		this.lineItem = lineItem;
	}
}
