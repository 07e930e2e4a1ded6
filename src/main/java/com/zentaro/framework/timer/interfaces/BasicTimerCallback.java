package com.zentaro.framework.timer.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * Interface for callback of BasicTimer interface items
 * @see BasicTimer
 *
 */
public interface BasicTimerCallback {

	/**
	 * Method for callback
	 * @see BasicTimer
	 * @param response
	 */
	public void MethodToCallback(IOResponse response);
	
}
