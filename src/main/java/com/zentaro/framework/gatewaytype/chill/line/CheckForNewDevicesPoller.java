/*
 * Polls the gateway's check-for-new-devices operation until it finishes or 15 seconds pass.
 * ChillLineItem sends the START command with a new poller as its callback. Every reply lands in
 * MethodToCallback, which either reports the outcome once or schedules a PollCheckTask one second
 * later. That task calls pollNewDevices, which sends a POLL command back to this same callback.
 */
package com.zentaro.framework.gatewaytype.chill.line;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.line.interfaces.CheckForNewDevicesCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Date;
import java.util.Timer;

final class CheckForNewDevicesPoller implements ControlCallback
{
	private final CheckForNewDevicesCallback callback;
	private final Communication communication;
	/**
	 * Taken at construction, so the 15-second limit covers the whole loop, including the START
	 * reply.
	 */
	private final Date startTime;
	private final Timer timer;

	public CheckForNewDevicesPoller(final CheckForNewDevicesCallback callback, final Communication communication, final Timer timer)
	{
		this.callback = callback;
		this.communication = communication;
		startTime = new Date();
		this.timer = timer;
	}

	@Override
	public final void MethodToCallback(final IOResponse response, final ControlPayloadResponse payloadResponse)
	{
		if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			callback.MethodToCallback(response, false);
			return;
		}

		if (!payloadResponse.valid_packet)
		{
			callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), false);
			return;
		}

		// DEVICES_FOUND is the only outcome reported as true. NO_DEVICES_FOUND ends the loop with
		// false, and any code other than SUCCESS or IN_PROGRESS ends it with UNKNOWN_ERROR.
		if (payloadResponse.GetResponseCode() == ResponseCodeType.DEVICES_FOUND.GetValue())
		{
			callback.MethodToCallback(response, true);
			return;
		}
		else if (payloadResponse.GetResponseCode() == ResponseCodeType.NO_DEVICES_FOUND.GetValue())	
		{
			callback.MethodToCallback(response, false);
			return;
		}
		else if ((payloadResponse.GetResponseCode() != ResponseCodeType.SUCCESS.GetValue()) && (payloadResponse.GetResponseCode() != ResponseCodeType.IN_PROGRESS.GetValue()))
		{
			callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), false);
			return;
		}

		// The loop times out only when more than 15000 ms have passed. A reply 15500 ms after
		// start gives 500 > 0 and ends the loop, while one at 14000 ms schedules another poll.
		final boolean timed_out = ((new Date().getTime() - 15000) > startTime.getTime());

		if (timed_out)
		{
			callback.MethodToCallback(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT), false);
		}

		if (!timed_out)
		{
			// Each reply schedules at most one new task, so only one poll is pending at a time.
			timer.schedule(new PollCheckTask(this), 1000L);
		}
	}

	public final void pollNewDevices()
	{
		// If the POLL command cannot be sent, the loop stops and the caller receives
		// UNKNOWN_ERROR.
		if (!communication.Control().ControlCommand(new ControlPayloadCommand(OperationType.POLL, CommandType.CHECK_FOR_NEW), this))
		{
			callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), false);
		}
	}
}
