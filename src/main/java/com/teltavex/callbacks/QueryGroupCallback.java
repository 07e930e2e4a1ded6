/*
 * Waits for one group settings query result and reports it once to a StoreFileResultCallBack. The
 * constructor arms a 60-second timer, and takeCallback lets only the first of the timer or
 * MethodToCallback act. A claimed response is processed on a new thread by run: success-like codes
 * trigger FileItemHelper.getQueryResponse with the stored ids, and other codes go to
 * FailureResponse. The timeout path reports -2.
 */
package com.teltavex.callbacks;

import android.content.Context;

import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.interfaces.StoreFileResultCallBack;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;
import java.util.TimerTask;

public class QueryGroupCallback implements Runnable,
		QueryGroupSettingsChangeCallback {

	/**
	 * Written before the worker thread starts and read only in run.
	 */
	private IOResponse io_response;
	private int request_Code, sceneId, grpIndex;
	/**
	 * True until the first of timeout or response claims it.
	 */
	private boolean callback = true;
	private Context mContext;
	private Timer timer = new Timer();
	private StoreFileResultCallBack mStoreFileResultCallBack;

	public QueryGroupCallback(Context context, int request_code, int grp_id,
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
		// Cancels any earlier timer so that only one wait is pending.
		stopWaitTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// If a response already claimed the flag, the timeout stays silent.
				if (takeCallback()) {
					stopWaitTimer();
					failed(-2);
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
			// Removes the cancelled task from the timer's queue; a task already running still
			// finishes.
			timer.purge();
		}
	}

	@Override
	public void MethodToCallback(IOResponse io_response, GroupItem[] files,
			DatabaseStatus databaseStatus) {
		// A late or repeated response after the claim is ignored.
		if (takeCallback()) {
			stopWaitTimer();
			this.io_response = io_response;
			new Thread(this).start();

		}
	}

	@Override
	public void run() {

		// COMMAND_SUCCESSFUL, NO_ANSWER and TRASH_RECEIVED all lead to getQueryResponse. Any other
		// code is passed unchanged to failed.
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

	private void failed(int io_responseCode) {
		// No listener means the failure goes unreported.
		if (mStoreFileResultCallBack != null)
			mStoreFileResultCallBack.FailureResponse(io_responseCode,
					request_Code);

	}

	/**
	 * Synchronized so the timer and callback threads cannot both take the flag.
	 */
	private synchronized boolean takeCallback() {
		if (!callback)
			return false;
		callback = false;
		return true;
	}
}
