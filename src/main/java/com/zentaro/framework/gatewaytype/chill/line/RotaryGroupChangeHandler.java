/*
 * Handles the reply to a rotary group settings-change query in the chained poll: on success it
 * starts the line's device settings-change query, whose reply goes to SettingsChangeCompletion
 * with the same PollResponse, then records progress index 98.
 */
package com.zentaro.framework.gatewaytype.chill.line;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class RotaryGroupChangeHandler implements QueryChangedRotaryGroupsCallback
{
	private final LineItem lineItem;
	private final PollResponse pollResponse;

	@Override
	public final void MethodToCallback(IOResponse ioresponse, RotaryGroupItem rotarygroupitems[], DatabaseStatus databasestatus)
	{
		if(ioresponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			pollResponse.SetResponseCode(PollResponseCodes.ERROR); return;
		}
		else if(!lineItem.Device().QuerySettingsChange(new SettingsChangeCompletion(pollResponse)))
		{
			// ERROR here means the device query was not accepted, and the index keeps its previous
			// value.
			pollResponse.SetResponseCode(PollResponseCodes.ERROR); return;
		}
		
		// 98 is the highest index these handlers set, after 93 and 95.
		pollResponse.SetCurrentIndex(98);
	}
	
	public RotaryGroupChangeHandler(LineItem lineItem, PollResponse pollResponse)
	{
		this.lineItem = lineItem;
		this.pollResponse = pollResponse;
	}
}
