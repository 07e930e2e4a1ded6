package com.zentaro.framework.mncp;

import com.zentaro.framework.mncp.enums.DebugMessage;
import com.zentaro.framework.mncp.enums.DebugType;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.TimerTask;

/**
 * 
 *  Handling a timeout task within the MNCP Interface handler 
 */
public class RetransmitTask extends TimerTask {
	private final CommandItem commandItem;
	private final MNCPItem mncpItem;
	private int retryLimit = 0;
	
	/**
	 * @param commandItem The command to retry on timeout
	 */
	public RetransmitTask(CommandItem commandItem, int retryLimit, MNCPItem mncpItem ) {
		this.commandItem = commandItem;
		this.mncpItem = mncpItem;
		this.retryLimit = retryLimit;
	}
	
	/**
	 * Handles a response timeout: retries the command, or completes it with a
	 * timeout once the retry limit is reached
	 */
	@Override
	public void run() {
		mncpItem.debugger.SendDebugMessages( DebugType.MNCP_BASE, DebugMessage.RESPONSE_TIMEOUT );
		// The count returned here decides between another retry and giving up.
		int amount_of_retries = this.commandItem.IncrementRetry();
		
		// With a retryLimit of 0 or less this branch is never taken, and the first timeout
		// completes the command.
		if ( amount_of_retries  < retryLimit ) {
			// we can retry again
			mncpItem.debugger.SendDebugMessages( DebugType.MNCP_BASE, DebugMessage.RETRY_COMMAND );
			this.mncpItem.RetryAwaitingQueueIfExists(commandItem );
		} else {
			mncpItem.debugger.SendDebugMessages( DebugType.MNCP_BASE, DebugMessage.MAXIMUM_RETRY_ATTEMPTS );
			
			// Completes with COMMAND_TIMEOUT and an empty payload, then cancels this task so it
			// does not fire again.
			this.mncpItem.CompleteCommand( this.commandItem , IOResponseCodes.COMMAND_TIMEOUT, new byte[0], true );
			this.cancel();
		}
	}
}
