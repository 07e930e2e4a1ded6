/*
 * Runnable that asks a rotary group for its current level and compares each member device's
 * reported status and level with the SwitchStatus cache, updating the cache and telling the
 * RemoteStatusListener either hasChange or pollStatus with code 1 or 2.
 */
package com.teltavex.util;

import android.app.Activity;
import android.os.Handler;

import com.teltavex.interfaces.RemoteStatusListener;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryCurrentLevelCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public class DeviceStausPollTask implements Runnable {


    private static final String TAG = DeviceStausPollTask.class.getSimpleName();
    Activity mActivity;
    RotaryGroupItem mRotaryGroupItem;
    Handler mHandler;
    RemoteStatusListener mRemoteStatusListener;

    public DeviceStausPollTask(Activity activity, RotaryGroupItem rotaryGroupItem, Handler handler, RemoteStatusListener remoteStatusListener) {
        mActivity = activity;
        this.mRotaryGroupItem = rotaryGroupItem;
        this.mRemoteStatusListener = remoteStatusListener;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        mRotaryGroupItem.QueryCurrentLevel(new QueryCurrentLevelCallback() {
            @Override
            public void MethodToCallback(IOResponse io_response, Level level, DatabaseStatus database_status) {
                // A failed query reports pollStatus(2); a successful one reports hasChange only if
                // SwitchStatus is unlocked and a difference was found, otherwise pollStatus(1).
                if (io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                    // Because of short-circuiting, isValueChanged is not called while SwitchStatus
                    // is locked, so the cache is not updated during that time.
                    if (!SwitchStatus.getInstance(mActivity).isLocked() && isValueChanged()) {
                        mRemoteStatusListener.hasChange();
                    } else {
                        mRemoteStatusListener.pollStatus(1);
                    }
                } else {
                    mRemoteStatusListener.pollStatus(2);
                }
            }
        });
    }


    /**
     * Walks every device of the rotary group, writing changed statuses and levels into the cache
     * and returning true if any entry changed; a null group yields false.
     */
    private boolean isValueChanged() {
        boolean flag = false;
        if (mRotaryGroupItem != null) {
            SwitchStatus ss = SwitchStatus.getInstance(mActivity);
            DeviceItem[] device_items = mRotaryGroupItem.GetDeviceList();
            for (DeviceItem item : device_items) {
                if (ss.getDevice_state(item.GetID()) != item.GetCurrentLevel().GetStatus()) {
                    flag = true;
                    ss.setDevice_state(item.GetID(), item.GetCurrentLevel().GetStatus());
                }
                // The level check runs after the status update, so e.g. a device now reported OFF
                // with level 0 against a cached level of 200 updates only the status, leaving 200
                // cached.
                if (ss.getDevice_level(item.GetID()) != item.GetCurrentLevel().GetLevel()) {
                    if (ss.getDevice_state(item.GetID()) != LevelStatusValues.OFF.GetStatusValue()) { // we are ignoring the level of the device when device turned off.
                        flag = true;
                        ss.setDevice_level(item.GetID(), item.GetCurrentLevel().GetLevel());
                    }
                }
            }
        }
        return flag;
    }


}
