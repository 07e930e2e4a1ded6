package com.zentaro.framework.gatewaytype.chill.device;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.Database;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.device.enums.DeviceError;
import com.zentaro.framework.device.interfaces.QueryAllLevelsCallback;
import com.zentaro.framework.device.interfaces.QuerySettingsChangeCallback;
import com.zentaro.framework.helper.MacoByteHandler;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Device container for the Chill gateway. Device items are built once, in the constructor, from
 * the local database cache.
 */
public class ChillDevice extends Device
{
	public ChillDevice(final Communication comms, final int line_id)
	{
		super(comms, line_id);

		/*
		 * Start with the status column. If the status can be parsed as an integer, and the
		 * least-significant (LSB) bit is set, then mark that device as valid.
		 */
		final ArrayList<Integer> valid_device_ids = GetDeviceIDs(communication.Database());

		/*
		 * Create a device item for each of the valid device ids.
		 */
		for (final int id : valid_device_ids)
			device_items.put(Integer.valueOf(id), new ChillDeviceItem(id, communication, this.line_id));
	}

	/**
	 * Returns the ids 0 to 63 whose status has bit 0 set. Ids whose error status does not parse,
	 * or that flag an unsupported device, are then removed. Both reads run inside one local
	 * transaction, which is completed even if an exception is thrown.
	 */
	@SuppressWarnings("unchecked")
	protected static ArrayList<Integer> GetDeviceIDs(final Database db)
	{
		/*
		 * We require access to 2 columns within the Devices table. Additionally we need to play with
		 * the list of devices that are valid, so allocate an array of Integers to hold onto those.
		 */
		final com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device status_column =
			com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.ColumnStatus;
		final com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device error_status_col =
			com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.Status;

		final ArrayList<Integer> valid_device_ids = new ArrayList<Integer>();

		final int transaction_id = db.GetLocalDatabaseHandler().StartTransaction();
		try
		{
			/*
			 * Step 1) check the status
			 * ------------------------
			 * Start with the status column. If the status can be parsed as an integer, and the
			 * least-significant (LSB) bit is set, then mark that device as valid.
			 */
			for (int i = 0; i < 64; ++i)
			{
				final String value_string = readDeviceColumn(db, status_column, Integer.valueOf(i));
				// A status that does not parse to a number leaves the id out. For example, "5" has
				// bit 0 set, so that id is kept; "4" does not, so it is left out.
				final Long value = MacoStringHandler.StringToLong(value_string);
				final boolean value_can_be_parsed = (value != null);

				if (value_can_be_parsed)
				{
					final boolean device_valid = ((value.longValue() & 0x0001) != 0);

					if (device_valid)
						valid_device_ids.add(Integer.valueOf(i));
				}
			}

			/*
			 * Step 2) check the error_status
			 * ------------------------------
			 * Now check the error_status for a reply of unsupported device
			 */
			final Iterator<Integer> it = valid_device_ids.iterator();
			// Removal goes through the iterator, so the list can be pruned while it is walked.
			while (it.hasNext())
			{
				final String value_string = readDeviceColumn(db, error_status_col, it.next());
				final byte[] status_bytes = MacoByteHandler.DelimitedStringToByteArray(value_string, ".");

				// Fewer than two dot-separated bytes counts as a failed parse and drops the id.
				final boolean parse_successful = (status_bytes.length >= 2);
				if (!parse_successful)
				{
					it.remove();
					continue;
				}

				/* Bit that flags an unsupported device. */
				final int bit_mask = (0x0001 << DeviceError.UNSUPPORTED_DEVICE.GetStatusValue());

				/* If the flag is set, then the device is unsupported */
				final boolean device_valid = ((status_bytes[0] & bit_mask) > 0);
				// Only the first byte is tested; if the unsupported-device bit is set there, the
				// id is removed.
				if (device_valid)
					it.remove();
			}
		}
		finally { db.GetLocalDatabaseHandler().CompleteTransaction(transaction_id); }

		return valid_device_ids;
	}

	@SuppressWarnings("rawtypes")
	private static <C extends Enum<C> & TableColumnsEnum>
		String readDeviceColumn(final Database db, final C column, final Integer id)
	{
		// Reads one column for one device from the local cache. Returns an empty string, not null,
		// when the row or the column is absent.
		final Map all_devices = db.GetLocalIntIndex(ChillGatewaySchema.Device, column, id.intValue());
		if (!all_devices.containsKey(id))
			return "";

		final Map values = (Map) all_devices.get(id);
		if (!values.containsKey(column.name()))
			return "";

		return (String) values.get(column.name());
	}

	@Override
	public boolean QueryAllLevels(final QueryAllLevelsCallback callback)
	{
		final com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device level_column =
			com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.Status;

		// The result is reported through AllLevelsResponseHandler. The return value only says
		// whether the command was accepted.
		return communication.Database().DatabaseCommand(
			new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device>().Select(ChillGatewaySchema.Device, level_column, 65535),
			new AllLevelsResponseHandler(callback));
	}

	@Override
	public boolean QuerySettingsChange(final QuerySettingsChangeCallback callback)
	{
		// Asks only for the device table status; SettingsChangeHandler decides whether a full
		// resync is needed.
		return communication.Database().DatabaseCommand(
			new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device>().TableStatus(ChillGatewaySchema.Device, 0),
			new SettingsChangeHandler(callback, communication, line_id, device_items));
	}
}
