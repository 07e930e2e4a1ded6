/*
 * Callback that receives the I/O outcome of a current-level query, the level, and a database
 * status.
 */
package com.zentaro.framework.rotarygroup.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.transport.IOResponse;

public interface QueryCurrentLevelCallback
{
    void MethodToCallback(IOResponse response, Level level, DatabaseStatus status);
}
