package com.zentaro.framework.timer.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * Interface for callback of BasicTimer/SceneItem interface items
 * @see BasicTimerItem
 * @see SceneItem
 *
 */
public interface QueryCurrentTargetCallback {

	/**
	 * Method for callback with the current target
	 * @see BasicTimerItem
	 * @see SceneItem
	 * @param response
	 * @param target
	 * @param channel
	 */
	public void MethodToCallback(IOResponse response, int target, int channel);
	
}
