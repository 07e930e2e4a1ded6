/*
 * Adds status polling to fragments that show a rotary group and a group, both loaded in onCreate
 * from DashBoardHelper. onResume starts a new RotaryItemPollScheduler that runs a
 * GroupStatusPollTask, and the task reports back through this fragment as its
 * RemoteStatusListener. onStop and onDetach stop polling through stopPolling, and onDestroy
 * repeats the same stop steps. startPolling and stopPolling share the scheduler field under the
 * instance lock.
 */
package com.teltavex.fragment;

import android.os.Bundle;

import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.interfaces.RemoteStatusListener;
import com.teltavex.util.GroupStatusPollTask;
import com.teltavex.util.RotaryItemPollScheduler;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;

import java.util.Iterator;

public abstract class ChillBaseFragment extends BaseFragment implements
        RemoteStatusListener {

    protected RotaryGroup mRotaryGroup;
    protected Group mGroup;
    protected RotaryItemPollScheduler rescheduleTimer;
    protected Runnable rotaryStatusPollTask;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both groups must be loaded before onResume builds the poll task with them.
        mRotaryGroup = DashBoardHelper.getRotaryGroup(mActivity);
        mGroup = DashBoardHelper.getGroup(mActivity);
    }

    @Override
    public void onResume() {
        startPolling();
        super.onResume();

    }

    /**
     * Counts items by walking the scene's iterator, because no size is read here. An empty scene
     * gives 0.
     */
    public int getSceneCount(Scene scene) {
        int count = 0;
        Iterator<SceneItem> itr = scene.iterator();
        while (itr.hasNext()) {
            itr.next();
            count++;
        }
        return count;
    }

    public synchronized void startPolling() {
        // The scheduler reference is replaced here, so any earlier one is stopped first.
        stopPolling();
        // Synchronized with stopPolling: the page loader stops and restarts polling on its own
        // thread while onResume starts it on the main thread.
        rescheduleTimer = new RotaryItemPollScheduler();
        rotaryStatusPollTask = new GroupStatusPollTask(mActivity, mRotaryGroup, mGroup, this);

        // The stop flag is cleared before scheduling, and a delay of 0 starts the first poll right
        // away.
        rescheduleTimer.requestStop(false);
        rescheduleTimer.schedule(rotaryStatusPollTask, 0L);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Does nothing before the first startPolling. The field keeps the stopped scheduler, so a
     * second call repeats the stop steps on it.
     */
    public synchronized void stopPolling() {

        if (rescheduleTimer != null) {
            rescheduleTimer.cancel();
            rescheduleTimer.purge();
            rescheduleTimer.requestStop(true);
        }
    }

    @Override
    public void onStop() {

        stopPolling();
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopPolling();
    }

    @Override
    public void onDestroy() {

        // Repeats the steps of stopPolling, but without the instance lock.
        if (rescheduleTimer != null) {
            rescheduleTimer.cancel();
            rescheduleTimer.purge();
            rescheduleTimer.requestStop(true);
        }
        super.onDestroy();
    }

}
