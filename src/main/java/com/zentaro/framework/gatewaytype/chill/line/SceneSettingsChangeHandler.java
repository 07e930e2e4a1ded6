/*
 * Handles the reply to a scene settings-change query, the first of these chained handlers: on
 * success it starts the line's group settings-change query through GroupSettingsChangeHandler and
 * records progress index 93.
 */
package com.zentaro.framework.gatewaytype.chill.line;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class SceneSettingsChangeHandler implements QuerySceneSettingsChangeCallback
{
	private final LineItem lineItem;
	private final PollResponse pollResponse;
	
	@Override
	public final void MethodToCallback(IOResponse ioresponse, SceneItem sceneitems[], DatabaseStatus status)
	{
		// A failed reply sets ERROR on the shared PollResponse and ends the chain. The scene items
		// and status are not used.
		if(ioresponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			pollResponse.SetResponseCode(PollResponseCodes.ERROR); return;
		}
		else if(!lineItem.Group().QuerySettingsChange(new GroupSettingsChangeHandler(lineItem, pollResponse)))
		{
			pollResponse.SetResponseCode(PollResponseCodes.ERROR); return;
		}
		
		// Set only once the group query has been accepted.
		pollResponse.SetCurrentIndex(93);		
	}
	
	public SceneSettingsChangeHandler(LineItem lineItem, PollResponse pollResponse)
	{
		this.lineItem = lineItem;
		this.pollResponse = pollResponse;
	}
}
