package com.zentaro.framework.gatewaytype.chill.line;

import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.line.interfaces.IsSelectedCallback;
import com.zentaro.framework.line.interfaces.TriggerOnSelectedCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Date;
import java.util.Timer;

/**
 * Asks whether a key was pressed and retries every 500 ms on the same Timer until the deadline. On
 * success the selection is cleared and the key is passed on. On timeout the caller gets NO_ANSWER
 * with -2.
 */
final class SelectionPollTask implements IsSelectedCallback
{
	private TriggerOnSelectedCallback callback;
	private long deadline;
	private LineItem lineItem;
	private Timer timer;
	
	@Override
	public final void MethodToCallback(IOResponse ioresponse, int keyPressed)
	{
		// If the gateway reported success, then pass the light selected 
		// on to the caller
		if(ioresponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			// Clear the selected status in the line item, then return to
			// the caller
			if(!lineItem.ClearSelected(new TriggerOnSelectedAdapter(callback, keyPressed)))
			{
				// Reached only if the clear could not be started, and the key still goes to the
				// caller. When the clear does start, TriggerOnSelectedAdapter delivers the key
				// instead.
				callback.MethodToCallback(ioresponse, keyPressed); return;
			}
		}
		// There was a failure to establish communication.
		else checkTimeoutOrReschedule();
	}
	
	public SelectionPollTask(TriggerOnSelectedCallback callback,
							 long					   deadline, 
							 LineItem				   lineItem,
							 Timer					   timer)
	{
		this.callback = callback;
		this.deadline = deadline;
		this.lineItem = lineItem;
		this.timer = timer;
	}
	
	public final void checkTimeoutOrReschedule()
	{
		Date current = new Date();
		// If the end time has been reached, fail with an error code
		if(current.getTime() > deadline) 
		{
			callback.MethodToCallback(new IOResponse(IOResponseCodes.NO_ANSWER), -2); return;
		}
		// Otherwise, establish a callback for 500ms from now
		else timer.schedule(new IsSelectedRetryTask(lineItem, this), 500L);
	}
}
