/*
 * Carries out the first step of loading a group's devices. On a successful reply to an earlier
 * command, it sends a select of the device table's rotary group column and hands that reply to a
 * RotaryGroupDeviceCollector, which fills devicesById and calls back. A bad response code, an
 * invalid packet, or a command that DatabaseCommand does not accept is reported to the same
 * callback here, and in those cases no collector runs.
 */
package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.RotaryQueryCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.HashMap;

final class RotaryGroupDevicesQuery implements RemoteDatabaseCommandCallback
{
	private HashMap<Integer, DeviceItem> devicesById;
	private RotaryGroupItem group;
	private Communication communication;
	private Device devices;
	private RotaryQueryCallback callback;

	public RotaryGroupDevicesQuery(RotaryGroupItem group, RotaryQueryCallback callback, Communication communication, HashMap<Integer, DeviceItem> devicesById, Device devices)
	{
		this.callback = callback;
		this.group = group;
		this.communication = communication;
		this.devicesById = devicesById;
		this.devices = devices;
	}

	@Override
	public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, com.zentaro.mncp.database.DatabasePayloadServer<T> serverPayload, DatabaseStatus status)
	{
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			this.callback.MethodToCallback(response, status);
		}
		else if(!serverPayload.IsValidPacket())
		{
			this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), status);
		}
		else
		{
			// Only the RotaryGroups column of the Device table is requested, which is the one
			// column the collector reads from each row.
			DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device> selectSchemas = new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device>().Select(ChillGatewaySchema.Device, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.RotaryGroups, 65535);

			// The status from this first reply is handed to the collector, which keeps it unless
			// the second reply reports something other than SYNCHRONISED. When DatabaseCommand
			// returns false, UNKNOWN_ERROR is reported directly.
			if(!this.communication.Database().DatabaseCommand(selectSchemas, new RotaryGroupDeviceCollector(this.group, this.callback, this.devicesById, this.devices, status)))
			{
				this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), status);
			}
		}
	}
}
