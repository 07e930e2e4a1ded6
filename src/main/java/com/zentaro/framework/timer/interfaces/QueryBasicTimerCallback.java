package com.zentaro.framework.timer.interfaces;

import com.zentaro.framework.timer.enums.TimerState;
import com.zentaro.framework.transport.IOResponse;

/**
 * Interface for callback of BasicTimer interface items
 * @see BasicTimer
 *
 */
public interface QueryBasicTimerCallback {

	/**
	 * Method called with the QueryBasicTimer method
	 * @see BasicTimer
	 * @param response
	 * @param state_value
	 * @param time_value
	 */
	public void MethodToCallback(IOResponse response, TimerState state_value, int time_value);
	
}
