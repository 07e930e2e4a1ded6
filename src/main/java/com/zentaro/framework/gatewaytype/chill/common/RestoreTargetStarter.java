/*
 * Starts a RESTORE_TARGET control operation on one target and forwards the final outcome to
 * StoreDaliSettingsHandler.RestoreHandlerCallback. The START command is sent with a
 * PollControlHandler, which is also given a matching POLL command. This object is passed to that
 * handler as its completion callback. A failed start reply is sent down the same completion path,
 * while a successful one is ignored here.
 */
package com.zentaro.framework.gatewaytype.chill.common;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gatewaytype.chill.control.PollControlHandler;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.PollCompletedCallback;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.PollStartedCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadValidateTarget;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.TargetInformationType;
import com.zentaro.mncp.control.enums.TargetType;

final class RestoreTargetStarter implements PollCompletedCallback {

	private final Control control;
	private final TargetType targetType;

	private final int targetId;
	private final TargetInformationType informationType;
	private final StoreDaliSettingsHandler settingsHandler;

	public final void start() {
		boolean success = control.ControlCommand(buildCommand(OperationType.START), new PollControlHandler(
				0, 100, control, new PollResponse(), buildCommand(OperationType.POLL),
				new PollStartedCallback() {

					@Override
					public final void MethodToCallback(IOResponse response) {
						if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL
								.GetValue()) {
							RestoreTargetStarter.this.MethodToCallback(response);
						}
					}

				}, this));
		// A send that is rejected is reported as UNKNOWN_ERROR.
		if (!success) {
			settingsHandler.RestoreHandlerCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
		}
	}

	public RestoreTargetStarter(Control control,
			TargetType targetType,
			int targetId,
			TargetInformationType informationType,
			StoreDaliSettingsHandler settingsHandler) {
		this.control = control;
		this.targetType = targetType;
		this.targetId = targetId;
		this.informationType = informationType;
		this.settingsHandler = settingsHandler;
	}


	/**
	 * The START and POLL commands differ only in operation type; both carry the same target,
	 * information type and the value 255.
	 */
	private ControlPayloadCommand buildCommand(OperationType operationType) {
		return new ControlPayloadCommand(operationType, CommandType.RESTORE_TARGET,
				new ControlPayloadValidateTarget(targetType, targetId), informationType, 255);
	}

	/**
	 * Completion path for both a failed start reply and the end of polling.
	 */
	@Override
	public final void MethodToCallback(IOResponse response) {
		settingsHandler.RestoreHandlerCallback(response);
	}

}
