/*
 * Last step of the settings-change chain: once the device settings query answers, it reports the
 * outcome to the shared ResponseCallback. The received items and status are dropped.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.device.interfaces.QuerySettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class DeviceSettingsHandler implements QuerySettingsChangeCallback
{
    private final ResponseCallback callback;

    public DeviceSettingsHandler(ResponseCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void MethodToCallback(IOResponse response, DeviceItem[] items, DatabaseStatus status)
    {
        // A failed response is forwarded as it is. On success a freshly built IOResponse is sent
        // instead of the received one.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            callback.onResponse(response);
        }
        else
        {
            callback.onResponse(new IOResponse());
        }
    }
}
