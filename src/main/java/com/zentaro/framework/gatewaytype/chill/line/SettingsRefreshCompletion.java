/*
 * Runs when the destroy-addresses poll ends and records progress in the PollResponse it shares
 * with the line item. On success it starts a scene settings-change query, handled by
 * SceneSettingsChangeHandler. A failed poll or a refused query sets ERROR.
 */
package com.zentaro.framework.gatewaytype.chill.line;

import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.PollCompletedCallback;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class SettingsRefreshCompletion implements PollCompletedCallback
{
	private final LineItem lineItem;
	private final PollResponse pollResponse;

	public SettingsRefreshCompletion(final LineItem lineItem, final PollResponse pollResponse)
	{
		this.lineItem = lineItem;
		this.pollResponse = pollResponse;
	}

	@Override
	public final void MethodToCallback(final IOResponse response)
	{
		if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			pollResponse.SetResponseCode(PollResponseCodes.ERROR);
			return;
		}
		
		if (!lineItem.Scene().QuerySettingsChange(new SceneSettingsChangeHandler(lineItem, pollResponse)))
		{
			pollResponse.SetResponseCode(PollResponseCodes.ERROR);
			return;
		}

		// Set only after the query is accepted: progress moves to 90 and the state to
		// REFRESHING_FROM_DATABASE, which PollDestroyAddresses reports.
		pollResponse.SetCurrentIndex(90);
		pollResponse.SetResponseCode(PollResponseCodes.REFRESHING_FROM_DATABASE);
	}
}
