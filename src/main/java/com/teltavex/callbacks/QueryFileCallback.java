/*
 * Waits for one file query result from the framework and turns it into a single report to a
 * StoreFileResultCallBack. The constructor starts a 60-second wait timer. Whichever of the timer
 * or MethodToCallback first claims the one-shot flag wins, and the other is ignored. A claimed
 * response is handled by run on a new thread: success-like codes lead to
 * FileItemHelper.getQueryResponse with the stored request code, group index and scene id, and any
 * other code goes to FailureResponse. The timeout path reports -2.
 */
package com.teltavex.callbacks;

import android.content.Context;

import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.interfaces.StoreFileResultCallBack;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.file.FileHolder;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;
import java.util.TimerTask;

public class QueryFileCallback implements Runnable,
        com.zentaro.framework.file.interfaces.QueryFileCallback {
    /**
     * Set just before the worker thread starts and read only by run.
     */
    private IOResponse io_response;
    private int request_Code, sceneId, grpIndex;
    /**
     * One-shot flag that stays true until the timer or a response claims it through claimCallback.
     */
    private boolean callback = true;
    private Context mContext;
    /**
     * The constructor's startWaitTimer cancels this first instance and replaces it.
     */
    private Timer timer = new Timer();
    private StoreFileResultCallBack mStoreFileResultCallBack;

    public QueryFileCallback(Context context, int request_code, int grp_id,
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
        // Cancelling first means a second call restarts the wait instead of leaving an earlier
        // timer running.
        stopWaitTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Losing the claim means a response already arrived, so the timeout reports
                // nothing.
                if (claimCallback()) {
                    // Cancelling from inside its own task lets the timer thread finish after this
                    // run.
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
            // cancel stops future runs and purge removes cancelled tasks from the queue; a task
            // that is already running still completes.
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    public void MethodToCallback(IOResponse io_response, FileHolder files,
                                 DatabaseStatus dbStatus) {
        // Only the first caller proceeds, so a response after the timeout or a repeated response
        // is dropped.
        if (claimCallback()) {
            stopWaitTimer();
            this.io_response = io_response;
            // run executes on its own thread, not on the thread that delivered the framework
            // callback.
            new Thread(this).start();

        }
    }

    @Override
    public void run() {

        // NO_ANSWER and TRASH_RECEIVED take the same path as COMMAND_SUCCESSFUL. For example, a
        // TRASH_RECEIVED code still leads to getQueryResponse, while any other code is passed to
        // failed.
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
     * Synchronized so the timer thread and the callback thread cannot both see the flag as true
     * and both report.
     */
    private synchronized boolean claimCallback() {
        if (callback) {
            callback = false;
            return true;
        }
        return false;
    }

    /**
     * With no listener, the failure is dropped without notice.
     */
    private void failed(int io_responseCode) {
        if (mStoreFileResultCallBack != null)
            mStoreFileResultCallBack.FailureResponse(io_responseCode,
                    request_Code);

    }

}
