/*
 * Handles the gateway's answer to a remove-scene START command. Once the gateway accepts it,
 * control passes to SceneCommandRetryCallback, which keeps polling with the stored POLL command on
 * a new Timer.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.scene.interfaces.SceneItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Timer;

final class RemoveSceneResponseHandler implements ControlCallback
{
	/**
	 * The POLL command is reused by the retry callback, together with the in-progress and
	 * completed codes for judging each poll reply. The success code is checked only here.
	 */
	private final ControlPayloadCommand command;
	private final ResponseCodeType successCode;
	private final ResponseCodeType inProgressCode;
	private final ResponseCodeType completedCode;
	private final SceneItemCallback callback;
	private final Control control;
	
	public RemoveSceneResponseHandler(final ControlPayloadCommand command, final ResponseCodeType successCode, final ResponseCodeType inProgressCode, final ResponseCodeType completedCode, final SceneItemCallback callback, final Control control)
	{
		this.command = command;
		this.successCode = successCode;
		this.inProgressCode = inProgressCode;
		this.completedCode = completedCode;
		this.callback = callback;
		this.control = control;
	}
	
	@Override
	public final void MethodToCallback(final IOResponse origin, final ControlPayloadResponse result)
	{
		// Checks run in order. A transport failure is passed on unchanged, an unparsable packet
		// becomes FAILED_TO_PARSE_RESULT, and any gateway code other than the success code becomes
		// UNKNOWN_ERROR. Only the success code starts polling.
		if(origin.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
			this.callback.MethodToCallback(origin);
		else if(!result.IsValidPacket())
			this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
		else if(result.GetResponseCode() != this.successCode.GetValue())
			this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
		else
			new SceneCommandRetryCallback(this.command, this.inProgressCode, this.completedCode, this.callback, this.control, new Timer()).scheduleRetry();
	}
}
