/*
 * Callback that receives the I/O outcome, the rotary group items reported as changed, and a
 * database status.
 */
package com.zentaro.framework.rotarygroup.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.transport.IOResponse;

public interface QueryChangedRotaryGroupsCallback
{
    void MethodToCallback(IOResponse response, RotaryGroupItem[] items, DatabaseStatus status);
}
