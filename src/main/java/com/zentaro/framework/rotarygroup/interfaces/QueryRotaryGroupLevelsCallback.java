/*
 * Callback that receives the I/O outcome and database status of a rotary group levels query.
 */
package com.zentaro.framework.rotarygroup.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

public interface QueryRotaryGroupLevelsCallback 
{
    void MethodToCallback(IOResponse response, DatabaseStatus status);
}
