/*
 * Middle step of the settings-change chain. After the rotary group query answers successfully, it
 * launches the device settings query with a DeviceSettingsHandler carrying the same
 * ResponseCallback. Items and status from the rotary group answer are not used.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class RotaryGroupSettingsHandler implements QueryChangedRotaryGroupsCallback
{
    private final LineItem lineItem;
    private final ResponseCallback callback;

    public RotaryGroupSettingsHandler(LineItem lineItem, ResponseCallback callback)
    {
        this.lineItem = lineItem;
        this.callback = callback;
    }

    @Override
    public final void MethodToCallback(IOResponse response, RotaryGroupItem[] items, DatabaseStatus status)
    {
        // A failed response ends the chain and is passed through unchanged.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            callback.onResponse(response);
        }
        else if (!lineItem.Device().QuerySettingsChange(new DeviceSettingsHandler(callback)))
        {
            // Reported only if the device query could not be started; otherwise
            // DeviceSettingsHandler delivers the result.
            callback.onResponse(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        }
    }
}
