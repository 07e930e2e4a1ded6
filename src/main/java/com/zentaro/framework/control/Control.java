/*
 * Sends control commands to MNCP item 0 of the transport, with a control-functions payload
 * specifier. Construction registers a ControlPayload for that payload type on the transport. Each
 * send wraps the caller's callback in an adapter that post-processes the reply before handing it
 * on.
 */
package com.zentaro.framework.control;

import com.zentaro.framework.control.exceptions.ExceededPayloadSize;
import com.zentaro.framework.transport.Transport;
import com.zentaro.mncp.control.ControlPayload;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;

public class Control
{
	private Transport transport;
	
	public Control(Transport _transport)
	{
		this.transport = _transport;
		this.transport.MNCP().RegisterPayload(PayloadType.CONTROL_FUNCTIONS.value, new ControlPayload());
	}
	
	public boolean ControlCommand(ControlPayloadCommand command, ControlCallback control_callback)
	{
		// Whether the admin password is needed comes from the command itself; the reply is parsed
		// and filtered by ControlResponseCallback.
		return this.transport.MNCP().ByID(0).Send(command.GeneratePayload(), new ControlResponseCallback(control_callback), new DeviceDiscoveryPayloadSpecifier(PayloadType.CONTROL_FUNCTIONS, (byte)1, (byte)0), command.RequiresAdminPassword());
	}
	
	public boolean RawControlCommand(byte[] data, RawControlCallback callback)
	{
		// Raw data is capped at 8 bytes; for example, a 9-byte array throws ExceededPayloadSize
		// before anything is sent.
		if (data.length > 8)
			throw new ExceededPayloadSize();
		
		// Raw commands always ask for the admin password, and their reply bytes are passed on
		// unparsed.
		return this.transport.MNCP().ByID(0).Send(data, new RawControlCommandCallback(callback), new DeviceDiscoveryPayloadSpecifier(PayloadType.CONTROL_FUNCTIONS, (byte)1, (byte)0), true);
	}
}
