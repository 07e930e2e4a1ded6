/*
 * Turns an integer column result into a Fade for a QueryFadeCallback, taking the rate from the low
 * nibble and the time from the high nibble.
 */
package com.zentaro.framework.device;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.interfaces.QueryCallback;
import com.zentaro.framework.device.interfaces.QueryFadeCallback;
import com.zentaro.framework.fade.Fade;
import com.zentaro.framework.fade.enums.FadeObjectSettingValues;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public class QueryFadeHandler implements QueryCallback
{
	private QueryFadeCallback callback;

	public QueryFadeHandler(QueryFadeCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void MethodToCallback(IOResponse response, int value, DatabaseStatus cache_status)
	{
		Fade result = null;
		// Only a successful response builds a Fade; otherwise the callback gets null along with
		// the original response and cache status.
		if (response.response_code == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			result = new Fade(FadeObjectSettingValues.BOTH);
			// Example: value 0x37 gives rate 7 and time 3.
			result.SetFadeRate(value & DALIDevice.FADE_RATE_MASK);
			result.SetFadeTime((value & DALIDevice.FADE_TIME_MASK) >> DALIDevice.FADE_TIME_SHIFT);
		}

		callback.MethodToCallback(response, result, cache_status);
	}
}
