/*
 * Callback for a settings-change query that writes the outcome into a shared PollResponse. A
 * failed response marks it ERROR; otherwise it is marked COMPLETED at index 100. The returned
 * devices and database status are not used.
 */
package com.zentaro.framework.gatewaytype.chill.line;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.device.interfaces.QuerySettingsChangeCallback;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class SettingsChangeCompletion implements QuerySettingsChangeCallback
{
	private final PollResponse pollResponse;

	public SettingsChangeCompletion(final PollResponse pollResponse)
	{
		this.pollResponse = pollResponse;
	}

	@Override
	public final void MethodToCallback(final IOResponse response, final DeviceItem[] devices, final DatabaseStatus databaseStatus)
	{
		// Only the transport response code decides the outcome.
		if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			pollResponse.SetResponseCode(PollResponseCodes.ERROR);
			return;
		}

		pollResponse.SetResponseCode(PollResponseCodes.COMPLETED);
		pollResponse.SetCurrentIndex(100);
	}
}
