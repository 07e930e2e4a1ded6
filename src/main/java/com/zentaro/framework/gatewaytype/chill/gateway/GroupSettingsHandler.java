/*
 * Handles the group settings answer in the settings-change chain. On success it starts the rotary
 * group query, whose handler continues toward devices. The line item supplies the next query, and
 * the same ResponseCallback is passed along to each later handler.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class GroupSettingsHandler implements QueryGroupSettingsChangeCallback
{
    private final LineItem lineItem;
    private final ResponseCallback callback;

    public GroupSettingsHandler(LineItem lineItem, ResponseCallback callback)
    {
        this.lineItem = lineItem;
        this.callback = callback;
    }

    @Override
    public final void MethodToCallback(IOResponse response, GroupItem[] items, DatabaseStatus status)
    {
        // A failure stops the chain here and is reported directly, with no further query started.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            callback.onResponse(response);
        }
        else if (!lineItem.RotaryGroup().QuerySettingsChange(new RotaryGroupSettingsHandler(lineItem, callback)))
        {
            // Reached only when the rotary group query could not be launched. When it is launched,
            // nothing is reported here and RotaryGroupSettingsHandler reports later.
            callback.onResponse(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        }
    }
}
