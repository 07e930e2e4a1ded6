package com.zentaro.framework.timer.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * Interface for callback of BasicTimerItem interface items
 * @see BasicTimerItem
 *
 */
public interface BasicTimerItemCallback {

	/**
	 * Method for callback
	 * @see BasicTimerItem
	 * @param response
	 */
	public void MethodToCallback(IOResponse response);
}
