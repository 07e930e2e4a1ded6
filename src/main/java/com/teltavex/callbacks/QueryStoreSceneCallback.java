/*
 * Waits for the result of storing a scene item and reports it once to a SceneCallBack, together
 * with a list position. The constructor arms a 10-second timer, a shorter wait than the query
 * callbacks use. takeCallback lets only the first of the timeout or MethodToCallback proceed. A
 * claimed response is handled on a new thread: success-like codes call onSuccessCallBack with the
 * request code and position, and other codes call FailureResponse. The timeout reports -2.
 */
package com.teltavex.callbacks;

import com.teltavex.interfaces.SceneCallBack;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.scene.interfaces.StoreSceneItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;
import java.util.TimerTask;

public class QueryStoreSceneCallback implements Runnable,
		StoreSceneItemCallback {

    /**
     * Set before the worker thread starts and read in run.
     */
    private IOResponse io_response;
    /**
     * The position is passed through unchanged to both the success and the failure reports.
     */
    private int request_Code , position;
    private boolean callback = true;
    private Timer timer = new Timer();
    private SceneCallBack mSceneCallBack;

    public QueryStoreSceneCallback(int request_code, int position,
                                   SceneCallBack sceneCallBack) {
        request_Code = request_code;
        mSceneCallBack = sceneCallBack;
        this.position = position;
        startWaitTimer();
    }

    /**
     * Start wait timer.
     */
    public void startWaitTimer() {
        // Cancels any pending timer so that only one timeout can be armed.
        stopWaitTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // If the response already arrived, the timeout does nothing.
                if (takeCallback()) {
                    stopWaitTimer();
                    failed(-2);
                }
            }
        }, 10000);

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
    public void MethodToCallback(IOResponse io_response,
                                 DatabaseStatus databaseStatus) {
        // Only the first claim proceeds; later responses are ignored.
        if (takeCallback()) {
            stopWaitTimer();
            this.io_response = io_response;
            new Thread(this).start();

        }
    }

    @Override
    public void run() {

        // NO_ANSWER and TRASH_RECEIVED count as success here. For example, a TRASH_RECEIVED code
        // still calls onSuccessCallBack with the stored position.
        if ((io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
                .GetValue())
                || (io_response.GetResponseCode() == IOResponseCodes.NO_ANSWER
                .GetValue())
                || (io_response.GetResponseCode() == IOResponseCodes.TRASH_RECEIVED
                .GetValue())) {
            mSceneCallBack.onSuccessCallBack(request_Code, position);

        } else {
            failed(io_response.GetResponseCode());

        }

    }

    /**
     * Synchronized test-and-clear, so the timer and callback threads cannot both report.
     */
    private synchronized boolean takeCallback() {
        if (!callback) {
            return false;
        }
        callback = false;
        return true;
    }

    private void failed(int io_responseCode) {
        // A failure is reported only when a SceneCallBack was given.
        if (mSceneCallBack != null)
            mSceneCallBack.FailureResponse(io_responseCode, request_Code,
                    position);

    }

}
