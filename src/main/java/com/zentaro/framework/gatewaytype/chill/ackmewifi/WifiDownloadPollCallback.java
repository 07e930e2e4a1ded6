/*
 * Handles each reply to a download poll. Transport errors and unparsable packets trigger another
 * poll unless the caller has timed out. A valid reply ends the download with either success or
 * UNKNOWN_ERROR, depending on its response code.
 */
package com.zentaro.framework.gatewaytype.chill.ackmewifi;

import com.zentaro.framework.ackmewifi.interfaces.WiFiCallback;
import com.zentaro.framework.gatewaytype.chill.ackmewifi.interfaces.WifiDownloadCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.wifi.WiFiPayloadResponse;
import com.zentaro.mncp.wifi.enums.WiFiResponseCodeValues;

final class WifiDownloadPollCallback implements WiFiCallback {

	private final WifiDownloadCallback callback;
	private final WifiDownloadHandler handler;

	public WifiDownloadPollCallback(WifiDownloadCallback callback, WifiDownloadHandler handler) {
		this.callback = callback;
		this.handler = handler;
	}

	/**
	 * This retries instead of reporting: the given response reaches the callback only when a new
	 * poll cannot be sent, and a timeout takes precedence over both.
	 */
	private void reportFailure(IOResponse response) {
		if (callback.HasTimedOut()) {
			callback.WifiCallback(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT));
		} else if (!handler.SendDownloadPoll()) {
			callback.WifiCallback(response);
		}
	}

	/**
	 * A valid packet with any code other than SUCCESS ends the download at once with UNKNOWN_ERROR
	 * and is not retried.
	 */
	@Override
	public final void MethodToCallback(IOResponse response, WiFiPayloadResponse wifi_response) {

		// NOTE: verify the response
		if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
			// NOTE: communication failure so attempt to poll again
			reportFailure(response);
		} else if (!wifi_response.valid_packet) {
			// NOTE:invalid packet so retry
			reportFailure(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
		} else if (wifi_response.response_code != WiFiResponseCodeValues.SUCCESS
				.GetResponseCodeValue()) {
			// NOTE: download failure
			callback.WifiCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
		} else {
			// NOTE: success
			callback.WifiCallback(new IOResponse());
		}

	}

}
