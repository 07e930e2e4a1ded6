/*
 * Waits for one scene settings query result and reports it once to a StoreFileResultCallBack. The
 * constructor arms a 60-second timer. takeCallback ensures that only the first of the timeout or
 * MethodToCallback proceeds. A claimed response is handled on a new thread by run, which calls
 * FileItemHelper.getQueryResponse for success-like codes and FailureResponse otherwise. The
 * timeout sends -2.
 */
package com.teltavex.callbacks;

import android.content.Context;

import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.interfaces.StoreFileResultCallBack;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;
import java.util.TimerTask;

public class QuerySceneCallback implements Runnable,
		QuerySceneSettingsChangeCallback {

	/**
	 * Assigned before the worker thread starts and read only in run.
	 */
	private IOResponse io_response;
	private int request_Code, sceneId, grpIndex;
	/**
	 * Cleared once by whichever of the timer or the response claims it first.
	 */
	private boolean callback = true;
	private Context mContext;
	private Timer timer = new Timer();
	private StoreFileResultCallBack mStoreFileResultCallBack;

	public QuerySceneCallback(Context context, int request_code, int grp_id,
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
		// Prevents two timers from being pending at once if this is called again.
		stopWaitTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// A response that already claimed the flag suppresses the timeout report.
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
			// Purge removes the cancelled task; a task already running still completes.
			timer.purge();
		}
	}

	@Override
	public void MethodToCallback(IOResponse io_response, SceneItem[] files,
			DatabaseStatus databaseStatus) {
		// Responses after the timeout, or duplicates, are ignored.
		if (takeCallback()) {
			stopWaitTimer();
			this.io_response = io_response;
			new Thread(this).start();

		}
	}

	@Override
	public void run() {

		// Three codes count as usable: COMMAND_SUCCESSFUL, NO_ANSWER and TRASH_RECEIVED. Any other
		// code is reported through failed.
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
		// A null listener means the failure is not reported.
		if (mStoreFileResultCallBack != null)
			mStoreFileResultCallBack.FailureResponse(io_responseCode,
					request_Code);

	}

	/**
	 * Synchronized so the flag is tested and cleared as one step across threads.
	 */
	private synchronized boolean takeCallback() {
		if (!callback)
			return false;
		callback = false;
		return true;
	}
}
