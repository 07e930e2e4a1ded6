/*
 * Handles the reply to a Device table status request and decides whether the device cache needs a
 * refresh. It compares the first remote commit counter for the Device table with the local one. If
 * they match, it reports SYNCHRONISED with no devices; otherwise it sends a select of all columns
 * with index 0xffff and gives the shared device item map to DeviceCacheSync. A failed transport
 * reply, an unparsable packet or a follow-up command that is not accepted each report an empty
 * device array.
 */
package com.zentaro.framework.gatewaytype.chill.device;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.device.interfaces.QuerySettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.HashMap;
import java.util.LinkedHashMap;

final class SettingsChangeHandler implements RemoteDatabaseCommandCallback
{
	private final QuerySettingsChangeCallback callback;
	private final Communication communication;
	/**
	 * Stored by reference from the constructor argument and passed on to DeviceCacheSync as the
	 * same map.
	 */
	private final HashMap<Integer, DeviceItem> deviceItems;
	private final int lineId;

	private static final ChillGatewaySchema schema = ChillGatewaySchema.Device;

	@Override
	public final <T extends Enum<T> & DatabaseSchemaEnum>
		void MethodToCallback(final IOResponse io_response,
	                        final DatabasePayloadServer<T> server,
	                        final DatabaseStatus db_status)
	{
		/*
		 * Check for a valid response.
		 */
		if (io_response.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
			callback.MethodToCallback(io_response, new DeviceItem[0], db_status);
		else if (!server.IsValidPacket())
			callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), new DeviceItem[0], db_status);
		else
		{
			/*
			 * Compare the remote commit counter with the local one.
			 */
			final LinkedHashMap<Integer, int[]> tble_stats = server.GetTableStatusData();
			boolean commit_counters_match = false;

			// If the status data lacks the Device table, the counters are treated as differing and
			// a full reselect follows.
			if (!tble_stats.containsKey(schema.GetIndex()))
			{} else
			{
				/*
				 * Do the commit counters match. If so, then don't do any work.
				 */
				final int[] commit_counters = tble_stats.get(schema.GetIndex());
				// Only element 0 of each counter array is compared. For example, remote 12 against
				// local 12 matches, while remote 13 against local 12 triggers the reload.
				commit_counters_match = (commit_counters[0] == communication.Database().GetCommitCounters(schema)[0]);
			}

			if (commit_counters_match)
			{
				/*
				 * Nothing to do, the device table is unchanged.
				 */
				callback
					.MethodToCallback(new IOResponse(), new DeviceItem[0], DatabaseStatus.SYNCHRONISED);
			}
			else
			{
				/*
				 * The counters differ, so request all device columns with a further database
				 * command.
				 */
				final Device column = Device.AllColumns;

				// A false result from DatabaseCommand gives the caller UNKNOWN_ERROR here. When
				// the command is accepted, this handler makes no further call to the callback
				// itself.
				if (!communication.Database()
					.DatabaseCommand(
						new DatabasePayloadClient<ChillGatewaySchema, Device>().Select(schema, column,
						                                                       0xffff),
						                                                       new DeviceCacheSync(deviceItems, callback, communication, lineId)))
				{
					callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR),
					                          new DeviceItem[0], db_status);
				}
			}
		}
	}

	public SettingsChangeHandler(final QuerySettingsChangeCallback callback,
	                             final Communication communication,
	                             final int lineId,
	                             final HashMap<Integer, DeviceItem> deviceItems)
	{
		this.callback = callback;
		this.communication = communication;
		this.lineId = lineId;
		this.deviceItems = deviceItems;
	}
}
