/*
 * Waits up to 10 seconds for the answer to a scene-item delete and reports the result once to a
 * SceneCallBack, together with the item's position. The SceneCallBack must also be an Activity.
 * The timer task and MethodToCallback compete through takeCallback, and the loser does nothing. A
 * response is judged on the activity's UI thread, while a timeout reports -2 from the timer
 * thread.
 */
package com.teltavex.callbacks;

import android.app.Activity;

import com.teltavex.interfaces.SceneCallBack;
import com.zentaro.framework.scene.interfaces.SceneCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;
import java.util.TimerTask;

public class DeleteSceneItemCallback implements SceneCallback {

	private int request_Code;

	private boolean callback = true;

	private Activity activity;

	private Timer timer = new Timer();

	private SceneCallBack mSceneCallBack = null;
	
	/**
	 * Passed back unchanged with both success and failure; it stays -1 only until the constructor
	 * sets it.
	 */
	private int position = -1;
	

	public DeleteSceneItemCallback(int request_Code, int position, SceneCallBack mSceneCallBack) {
		// The listener is cast to Activity so results can be posted with runOnUiThread. A listener
		// that is not an Activity throws ClassCastException here.
		this.activity = (Activity) mSceneCallBack;
		this.request_Code = request_Code;
		this.mSceneCallBack = mSceneCallBack;
		this.position = position;
		startWaitTimer();
	}

	public void startWaitTimer() {
		stopWaitTimer();
		this.timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (takeCallback()) {
					stopWaitTimer();
					failed(-2);
				}
			}
		}, 10000);
	}
	
	public void stopWaitTimer() {
		if (timer != null ) {
			this.timer.cancel();
			this.timer.purge();
		}
	}

	@Override
	public void MethodToCallback(final IOResponse ioResponse) {
		if (takeCallback()) {
			stopWaitTimer();
			this.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Success, no answer and trash received all report success with the position.
					// Other codes go to failed.
					if (ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
							.GetValue()
							|| ioResponse.GetResponseCode() == IOResponseCodes.NO_ANSWER
									.GetValue()
							|| ioResponse.GetResponseCode() == IOResponseCodes.TRASH_RECEIVED
									.GetValue()) {
						mSceneCallBack.onSuccessCallBack(request_Code, position);
					} else {
						failed(ioResponse.GetResponseCode());
					}
				}
			});

		}
	}

	private synchronized boolean takeCallback() {
		if (!callback)
			return false;
		callback = false;
		return true;
	}

	private void failed(int responseCode) {
		if (this.mSceneCallBack != null)
			this.mSceneCallBack.FailureResponse(responseCode, request_Code, position);
	}

}
