/*
 * Handles the reply to a group settings-change query as one step of a chained poll: on success it
 * starts the line's rotary group settings-change query with RotaryGroupChangeHandler, sharing the
 * same PollResponse, and records progress index 95.
 */
package com.zentaro.framework.gatewaytype.chill.line;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class GroupSettingsChangeHandler implements QueryGroupSettingsChangeCallback
{
	private final LineItem lineItem;
	private final PollResponse pollResponse;

	@Override
	public final void MethodToCallback(IOResponse ioresponse, GroupItem groupitems[], DatabaseStatus databasestatus)
	{
		// Any failure sets ERROR and returns without changing the index, whether the reply failed
		// or the next query was not accepted.
		if(ioresponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			pollResponse.SetResponseCode(PollResponseCodes.ERROR); return;
		}
		else if(!lineItem.RotaryGroup().QuerySettingsChange(new RotaryGroupChangeHandler(lineItem, pollResponse)))
		{
			pollResponse.SetResponseCode(PollResponseCodes.ERROR); return;
		}

		// Reached only once the rotary group query was accepted, so 95 sits between the scene
		// step's 93 and the rotary group step's 98.
		pollResponse.SetCurrentIndex(95);
	}

	public GroupSettingsChangeHandler(LineItem lineItem, PollResponse pollResponse)
	{
		this.lineItem = lineItem;
		this.pollResponse = pollResponse;
	}
}
