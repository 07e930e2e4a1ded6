/*
 * Waits for the answer to a group delete and reports it once to a SceneCallBack. The answer comes
 * either from the response or from a 30-second timeout that reports code -2. The constructor arms
 * the timer, and both MethodToCallback and the timer task must win takeCallback before acting, so
 * only one of them ever reports. A response that wins is judged on a new thread in run, where
 * success, no answer and trash received all count as success.
 */
package com.teltavex.callbacks;

import com.teltavex.interfaces.SceneCallBack;
import com.zentaro.framework.group.interfaces.GroupCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;
import java.util.TimerTask;

public class DeleteGroupCallback implements Runnable, GroupCallback {
	private IOResponse io_response;

	private int request_Code;

	/**
	 * Cleared by the first takeCallback call, and only ever read or written inside that
	 * synchronized method.
	 */
	private boolean callback = true;
	private Timer timer = new Timer();
	private SceneCallBack mSceneCallBack = null;
	

	/**
	 * Creates the callback and starts the response timeout.
	 * 
	 * @param request_Code
	 *            - The request code passed back to the listener
	 * @param mSceneCallBack
	 *            - The listener notified of success or failure
	 */
	public DeleteGroupCallback(int request_Code, SceneCallBack mSceneCallBack) {
		this.request_Code = request_Code;
		this.mSceneCallBack = mSceneCallBack;
		startWaitTimer();
	}

	/**
	 * Cancels any earlier timer first, so restarting never leaves two timeouts pending. After
	 * firing, the task cancels its own Timer thread.
	 */
	public void startWaitTimer() {
		stopWaitTimer();
		final Timer waitTimer = new Timer();
		this.timer = waitTimer;
		waitTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				waitTimer.cancel();
				if (takeCallback()) {
					failed(-2);
				}
			}
		}, 30000);
	}
	
	public void stopWaitTimer() {
		if (timer != null ) {
			this.timer.cancel();
			this.timer.purge();
		}
	}

	@Override
	public void MethodToCallback(IOResponse io_response) {
		if (takeCallback()) {
			stopWaitTimer();
			this.io_response = io_response;
			new Thread(this).start();
		}
	}

	@Override
	public void run() {

		// Three codes count as success and report position -1. Any other code goes to failed with
		// that code.
		if (this.io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
				.GetValue()
				|| this.io_response.GetResponseCode() == IOResponseCodes.NO_ANSWER
						.GetValue()
				|| this.io_response.GetResponseCode() == IOResponseCodes.TRASH_RECEIVED
						.GetValue()) {
			this.mSceneCallBack.onSuccessCallBack(this.request_Code,-1);

		} else {
			failed(this.io_response.GetResponseCode());
		}
	}

	/**
	 * Returns true to exactly one caller over the object's life. For example, if the timeout fires
	 * first, a later MethodToCallback gets false and drops the response.
	 */
	private synchronized boolean takeCallback() {
		if (!this.callback) {
			return false;
		}
		this.callback = false;
		return true;
	}

	private void failed(int responseCode) {
		if (this.mSceneCallBack != null)
			this.mSceneCallBack.FailureResponse(responseCode, this.request_Code,-1);
	}
	
	
}
