package com.zentaro.framework.timer.enums;

/**
 * Enumeration for showing the state of BasicTimer
 * @see BasicTimerItem
 * @see SceneItem
 *
 */
public enum TimerState {

	/**
	 * Timer is running
	 */
	RUNNING,
	
	/**
	 * Timer has been cancelled
	 */
	CANCELLED,
	
	/**
	 * Timer has completed
	 */
	COMPLETED,
}
