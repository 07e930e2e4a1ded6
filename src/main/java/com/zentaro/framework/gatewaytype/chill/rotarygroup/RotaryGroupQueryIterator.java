/*
 * Walks an iterator of rotary groups one at a time, starting each group's settings query only
 * after the previous one has reported back through this object. queryNextGroup starts the chain
 * and, once the iterator is exhausted, sends a default IOResponse to the callback. A failed reply
 * or a refused start causes the current group to be retried, with the number of retries bounded by
 * retryCount.
 */
package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.RotaryGroupCallback;
import com.zentaro.framework.rotarygroup.interfaces.RotaryQueryCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Iterator;

final class RotaryGroupQueryIterator implements RotaryQueryCallback
{
	private RotaryGroupItem currentGroup;
	private Iterator<RotaryGroupItem> groupIterator;
	private RotaryGroupCallback callback;
	private int retryCount;
	
	public RotaryGroupQueryIterator(Iterator<RotaryGroupItem> groupIterator, RotaryGroupCallback callback)
	{
		this.groupIterator = groupIterator;
		this.callback = callback;
	}
	
	private boolean queryCurrentGroup()
	{
		boolean success = false;
		
		// The pre-increment with a limit of 3 means that, after queryNextGroup resets retryCount
		// to 0, the loop runs for counts 1 and 2, giving at most two retries per group. A later
		// failed reply continues from the count already used, and the loop stops once currentGroup
		// is null.
		while(++retryCount < 3 && currentGroup != null)
		{
			if(currentGroup.QuerySettings(this))
			{
				success = true;
				break;
			}
		}
		
		return success;
	}
	
	@Override
	public final void MethodToCallback(IOResponse response, DatabaseStatus databaseStatus)
	{
		if(response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			// A success moves on to the next group, and queryNextGroup resets the retry count.
			if(!queryNextGroup())
			{
				// A false return means the next group's query could not be started even after
				// retries.
				this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
			}
		}
		else if(!queryCurrentGroup())
		{
			// Once the retries are used up, the original failing response is passed on.
			this.callback.MethodToCallback(response);
		}
	}
	
	public final boolean queryNextGroup()
	{
		retryCount = 0;
		boolean success = true;
		
		if(this.groupIterator.hasNext())
		{
			currentGroup = this.groupIterator.next();
			
			if(!currentGroup.QuerySettings(this))
			{
				success = queryCurrentGroup();
			}
		}
		else
		{
			callback.MethodToCallback(new IOResponse());
		}
		
		return success;
	}
}
