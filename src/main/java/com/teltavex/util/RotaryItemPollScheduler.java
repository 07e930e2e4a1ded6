package com.teltavex.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to do continuous polling of group current level for an associated
 * activity.
 * <p>
 * A runnable task is required to be passed to this class for repeated scheduled
 * queries.
 * <p>
 * When {@link #schedule(Runnable, long)} is called, it schedules the task after
 * the given delay and reschedule(long) can be called when callback is notified
 * upon every time is read for group current level in order to keep polling.
 * This approach helps to keep synchronous scheduled query instead of
 * asynchronous on every loop.
 */

public class RotaryItemPollScheduler extends Timer {
	/**
	 * runnable task to be scheduled
	 */
	private Runnable task;

	private TimerTask timerTask;
	/**
	 * to identify the caller of the class
	 */
	public static final String TAG = RotaryItemPollScheduler.class
			.getSimpleName();
	/**
	 * Per scheduler, so the home screen's fragments stopping theirs in onStop does not stop the
	 * edit screen's, which starts before they stop.
	 */
	private boolean mStop = false;

	/**
	 * Empty constructor
	 */
	public RotaryItemPollScheduler() {
		super();
	}

	/**
	 * Set a task for scheduled execution.
	 * 
	 * @param runnable
	 *            The runnable task to be scheduled.
	 * @param delayTime
	 *            Delay in milliseconds before the task runs.
	 */
	public void schedule(Runnable runnable, long delayTime) {

		task = runnable;
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The flag is checked when the task fires, not when it is queued, so a run queued
				// before requestStop(true) is skipped.
				if (!mStop) { // If Stop mechanism is not true, queue the query
					task.run();
				}
			}
		};
		schedule(timerTask, delayTime);
	}

	/**
	 * Re-sets the task to be executed after the specified delay
	 * 
	 * @param delayTime
	 *            Delay in milliseconds before the task runs again.
	 */
	public void reschedule(long delayTime) {
		// While stopped, reschedule does nothing, so polling ends until schedule is called again.
		if (!mStop) { // If Stop mechanism is not true, reset query
			// Cancels the pending run before queuing the next one. Like schedule, the new task
			// rechecks the stop flag when it fires.
			timerTask.cancel();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					if (!mStop) { // If Stop mechanism is not true, queue the query
						task.run();
					}
				}
			};
			schedule(timerTask, delayTime);
		}
	}

	/**
	 * Sets the Stop mechanism to avoid repeated polling from updating, when
	 * updating group levels.
	 * 
	 * @param flag
	 *            true to stop polling, false to allow it.
	 */
	public void requestStop(boolean flag) {
		mStop = flag;
	}

	/**
	 * True while polling is stopped by {@link #requestStop(boolean)} on this scheduler.
	 */
	public boolean isStop() {
		return mStop;
	}
}
