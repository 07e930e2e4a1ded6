/*
 * Callback contract for storing settings: it receives the transport response and the resulting
 * database status.
 */
package com.zentaro.framework.gatewaytype.chill.common.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

public interface StoreSettingsCallback
{
    public void MethodToCallback(
            IOResponse io_response,
            DatabaseStatus database);
}
