/*
 * Handles the reply to a select of the device table's rotary group column. It collects the IDs of
 * devices whose stored group equals the given group and fills the shared devicesById map with the
 * matching device items. A failed response or an unparsable packet is reported straight to the
 * callback with the status captured at construction. On success the map passed in is cleared and
 * refilled in place, so the caller sees the result through its own reference once the callback
 * fires.
 */
package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.helper.MacoByteHandler;
import com.zentaro.framework.helper.exceptions.InvalidByteLength;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.RotaryQueryCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class RotaryGroupDeviceCollector implements RemoteDatabaseCommandCallback
{
	private final RotaryQueryCallback callback;
	private final HashMap<Integer, DeviceItem> devicesById;
	private final Device devices;
	private final RotaryGroupItem group;
	/**
	 * Not final: it starts as the status of the earlier query and is replaced by this reply's
	 * status whenever that status is not SYNCHRONISED, so a non-synchronised state from either
	 * step is what gets reported.
	 */
	private DatabaseStatus status;
	private final ArrayList<Integer> groupIds = new ArrayList<Integer>();

	public RotaryGroupDeviceCollector(RotaryGroupItem group, RotaryQueryCallback callback, HashMap<Integer, DeviceItem> devicesById, Device devices, DatabaseStatus status)
	{
		this.callback = callback;
		this.devicesById = devicesById;
		this.devices = devices;
		this.group = group;
		this.status = status;
	}

	@Override
	public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, com.zentaro.mncp.database.DatabasePayloadServer<T> serverPayload, DatabaseStatus status)
	{
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			this.callback.MethodToCallback(response, this.status);
		}
		else if(!serverPayload.IsValidPacket())
		{
			this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), this.status);
		}
		else
		{
			if(status != DatabaseStatus.SYNCHRONISED)
			{
				this.status = status;
			}

			int deviceRotaryGroupColumn = com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.RotaryGroups.GetID();

			for(Map.Entry<Integer, LinkedHashMap<Integer, Map.Entry<Boolean, byte[]>>> entry : serverPayload.GetSelectData().entrySet())
			{
				// Each column entry pairs a flag with raw bytes; a row is read only when it
				// contains the column and its flag is true.
				if(entry.getValue().containsKey(deviceRotaryGroupColumn) && entry.getValue().get(deviceRotaryGroupColumn).getKey())
				{
					int deviceId = entry.getKey();
					int groupId;

					try
					{
						// A value whose byte length cannot be converted is skipped after printing
						// the trace, so that device is left out of the group.
						groupId = MacoByteHandler.ByteArrayToInt(entry.getValue().get(deviceRotaryGroupColumn).getValue());
					}
					catch(InvalidByteLength e)
					{
						e.printStackTrace();
						continue;
					}

					// Rows for other groups and rows with negative device IDs are ignored.
					if(groupId == this.group.GetID() && deviceId >= 0)
					{
						groupIds.add(deviceId);
					}
				}
			}

			// The map is cleared only on this success path; on either failure path it keeps its
			// previous contents.
			this.devicesById.clear();

			for(Integer index : groupIds)
			{
				// IDs with no local device are dropped, so the map can end up with fewer entries
				// than groupIds.
				if(this.devices.Exists(index))
				{
					this.devicesById.put(index, this.devices.ByID(index));
				}
			}

			this.callback.MethodToCallback(response, this.status);
		}
	}
}
