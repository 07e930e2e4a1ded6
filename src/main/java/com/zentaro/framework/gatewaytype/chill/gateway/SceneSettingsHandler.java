/*
 * Handles the scene settings answer and, on success, launches the group settings query with a
 * GroupSettingsHandler. From there the chain continues to rotary groups and then devices. The
 * items and status of the scene answer are not passed on.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class SceneSettingsHandler implements QuerySceneSettingsChangeCallback
{
    private final LineItem lineItem;
    private final ResponseCallback callback;

    public SceneSettingsHandler(LineItem lineItem, ResponseCallback callback)
    {
        this.lineItem = lineItem;
        this.callback = callback;
    }

    @Override
    public final void MethodToCallback(IOResponse response, SceneItem[] items, DatabaseStatus status)
    {
        // Failure codes are forwarded immediately, and no later query is started.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            callback.onResponse(response);
        }
        else if (!lineItem.Group().QuerySettingsChange(new GroupSettingsHandler(lineItem, callback)))
        {
            // Only reached when launching the group query fails; a launched query reports through
            // GroupSettingsHandler instead.
            callback.onResponse(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        }
    }
}
