package com.zentaro.framework.timer.interfaces;

import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.sci.interfaces.DALICommandSet;

/**
 * Interface for callback of BasicTimer/SceneItem interface items
 * @see BasicTimerItem
 * @see SceneItem
 *
 */
public interface QueryCurrentCommandCallback {

	/**
	 * Method for callback with the current command
	 * @see BasicTimerItem
	 * @see SceneItem
	 * @param response
	 * @param command_set
	 */
	public void MethodToCallback(IOResponse response, DALICommandSet command_set);
	
}
