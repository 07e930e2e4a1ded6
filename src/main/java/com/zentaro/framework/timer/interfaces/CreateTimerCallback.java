package com.zentaro.framework.timer.interfaces;

import com.zentaro.framework.timer.BasicTimerItem;
import com.zentaro.framework.transport.IOResponse;

/**
 * Interface for callback of BasicTimer interface items
 * @see BasicTimer
 *
 */
public interface CreateTimerCallback {

	/**
	 * Method for callback
	 * @see BasicTimer
	 * @param response
	 * @param item
	 */
	public void MethodToCallback(IOResponse response, BasicTimerItem item);
	
}
