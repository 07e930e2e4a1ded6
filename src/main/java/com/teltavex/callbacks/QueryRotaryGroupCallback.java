/*
 * Waits for one rotary group query result and reports it once to a StoreFileResultCallBack. A
 * 60-second timer starts in the constructor. Both the timer task and MethodToCallback test and
 * clear the shared flag inside a block synchronized on this object, so only the first of them
 * acts. A claimed response is processed on a new thread: success-like codes trigger
 * FileItemHelper.getQueryResponse, and other codes go to FailureResponse. A timeout reports -2.
 */
package com.teltavex.callbacks;

import android.content.Context;

import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.interfaces.StoreFileResultCallBack;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;
import java.util.TimerTask;

public class QueryRotaryGroupCallback implements Runnable,
		QueryChangedRotaryGroupsCallback{


	/**
	 * Stored under the lock before the worker thread starts; run reads it.
	 */
	private IOResponse io_response;
	private int request_Code, sceneId, grpIndex;
	/**
	 * One-shot flag guarded by this object's monitor.
	 */
	private boolean callback = true;
	private Context mContext;
	private Timer timer = new Timer();
	private StoreFileResultCallBack mStoreFileResultCallBack;

	public QueryRotaryGroupCallback(Context context, int request_code, int grp_id,
			int scene_id, StoreFileResultCallBack storeFileResultCallBack) {
		request_Code = request_code;
		this.grpIndex = grp_id;
		this.sceneId = scene_id;
		mStoreFileResultCallBack = storeFileResultCallBack;
		mContext = context;
		startWaitTimer();
	}

	/**
	 * Start wait timer.
	 */
	public void startWaitTimer() {
		// Cancels any pending timer before a new one is armed.
		stopWaitTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Locks the outer instance, not the TimerTask, so this check excludes
				// MethodToCallback's check.
				synchronized (QueryRotaryGroupCallback.this) {
					if (callback) {
						callback = false;
						stopWaitTimer();
						// The failure report runs while the lock is still held, so a concurrent
						// response blocks until it returns.
						failed(-2);
					}
				}
			}
		}, 60000);

	}

	/**
	 * Stop wait timer.
	 */
	public void stopWaitTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}

	@Override
	public void MethodToCallback(IOResponse io_response, RotaryGroupItem[] files,
			DatabaseStatus databaseStatus) {
		// Same lock as the timer task, so only one of them can clear the flag.
		synchronized (this) {
			if (callback) {
				callback = false;
				stopWaitTimer();
				this.io_response = io_response;
				// The thread starts inside the lock, but its run does not take the lock.
				new Thread(this).start();

			}
		}
	}
	@Override
	public void run() {

		// NO_ANSWER and TRASH_RECEIVED are handled like COMMAND_SUCCESSFUL. For example, a
		// NO_ANSWER code still calls getQueryResponse, and any other code reaches failed.
		if ((io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
				.GetValue())
				|| (io_response.GetResponseCode() == IOResponseCodes.NO_ANSWER
						.GetValue())
				|| (io_response.GetResponseCode() == IOResponseCodes.TRASH_RECEIVED
						.GetValue())) {
			FileItemHelper.getQueryResponse(mContext, request_Code, grpIndex,
					sceneId, mStoreFileResultCallBack);

		} else {
			failed(io_response.GetResponseCode());

		}

	}

	/**
	 * If no listener was given, the failure is dropped.
	 */
	private void failed(int io_responseCode) {
		if (mStoreFileResultCallBack != null)
			mStoreFileResultCallBack.FailureResponse(io_responseCode,
					request_Code);

	}

}
