/*
 * Represents one device on a gateway line, identified by its device item ID. The getters read this
 * device's row from the database's local int index through readColumn, then derive the label, EAN,
 * firmware version and error flags from the stored strings. The Query and Store methods instead
 * send remote database commands and hand each reply to an adapter callback. Firmware updates go
 * through the communication object's bootloader, and a DALIDevice built in the constructor for the
 * same ID and line exposes the DALI side.
 */
package com.zentaro.framework.gatewaytype.chill.device;

import com.zentaro.framework.bootloader.interfaces.PollBootloaderCallback;
import com.zentaro.framework.bootloader.interfaces.StartBootloaderCallback;
import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.core.FirmwareItem;
import com.zentaro.framework.device.DALIDevice;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.device.enums.DeviceComponentKeys;
import com.zentaro.framework.device.enums.DeviceError;
import com.zentaro.framework.device.interfaces.CommandStartedCallback;
import com.zentaro.framework.device.interfaces.PollUpdateFirmwareCallback;
import com.zentaro.framework.device.interfaces.QueryCurrentLevelCallback;
import com.zentaro.framework.device.interfaces.QueryFirmwareCallback;
import com.zentaro.framework.device.interfaces.QuerySettingsCallback;
import com.zentaro.framework.device.interfaces.StoreCallback;
import com.zentaro.framework.ean.EAN;
import com.zentaro.framework.gatewaytype.chill.common.LevelGenerator;
import com.zentaro.framework.helper.MacoByteHandler;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.line.PollResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.bootloader.enums.BootloaderResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ChillDeviceItem extends DeviceItem
{
	/**
	 * Created once in the constructor and returned as is by DALI().
	 */
	protected DALIDevice dali_device;

	public ChillDeviceItem(final int device_item_ID,
	                       final Communication communication,
	                       final int line_id)
	{
		super(communication, line_id);

		this.device_item_ID = device_item_ID;
		dali_device = new DALIDevice(communication, device_item_ID, line_id);

		supported_components.put(DeviceComponentKeys.DALI, new int[] {0, 0});
	}

	/**
	 * Returns null when the EAN column is missing; otherwise returns StringToLong's result, which
	 * callers also treat as possibly null.
	 */
	private Long readEAN()
	{
		final String ean_string = readColumn(Device.EAN);
		return (ean_string == null ? null : MacoStringHandler.StringToLong(ean_string));
	}

	/**
	 * Looks up this item's row by ID in the local int index and returns that column's string.
	 * Returns null when either the row or the column key is absent, and the cast assumes stored
	 * values are Strings.
	 */
	@SuppressWarnings("rawtypes")
	private <C extends Enum<C> & TableColumnsEnum> String readColumn(final C column)
	{
		final Map all_devices = communication.Database().GetLocalIntIndex(ChillGatewaySchema.Device, column, GetID());
		if (!all_devices.containsKey(Integer.valueOf(GetID())))
			return null;

		final Map values = (Map) all_devices.get(Integer.valueOf(GetID()));
		if (!values.containsKey(column.name()))
			return null;

		return (String) values.get(column.name());
	}

	/**
	 * Sends an Update of one column for the given row ID and returns DatabaseCommand's boolean
	 * result. The reply reaches the caller's StoreCallback through StoreCallbackAdapter.
	 */
	private <C extends Enum<C> & TableColumnsEnum>
		boolean writeColumn(final C column, final int id, final String value,
	                      final StoreCallback callback)
	{
		return communication.Database().DatabaseCommand(
			new DatabasePayloadClient<ChillGatewaySchema, C>().Update(ChillGatewaySchema.Device, column, id, value),
			new StoreCallbackAdapter(callback));
	}

	@Override
	public DALIDevice DALI() { return dali_device; }

	@Override
	public void DeleteFromCache()
	{
		// Removes only this item's row from the local Device table, keyed by device_item_ID.
		communication.Database().GetLocalDatabaseHandler().Delete(ChillGatewaySchema.Device.name(), device_item_ID);
	}

	@Override
	public Level GetCurrentLevel()
	{
		// The level is computed by LevelGenerator from the database for a one-element array
		// holding just this item.
		return LevelGenerator.GetLevel(new DeviceItem[] { this }, communication.Database());
	}

	@Override
	public String GetDeviceLabel()
	{
		final String device_string = readColumn(Device.Label);

		// A missing or empty label falls back to "Device " plus the ID, so ID 5 gives "Device 5".
		return (device_string == null || device_string.equals("") ? "Device " + GetID() : device_string);
	}

	@Override
	public long GetEAN()
	{
		final Long ean_value = readEAN();

		// -1 stands for an EAN that is missing or cannot be parsed; UpdateFirmware compares
		// against this value.
		return (ean_value == null ? -1 : ean_value.longValue());
	}

	@Override
	public int[] GetFirmwareVersion()
	{
		final String version_string = readColumn(Device.Version);
		// A missing version column yields an empty array rather than null.
		if (version_string == null)
			return new int[0];

		// The stored version is dot-delimited; it is split into bytes and then widened to ints.
		final byte[] version_bytes = MacoByteHandler.DelimitedStringToByteArray(version_string, ".");
		return MacoByteHandler.ByteArrayToIntArray(version_bytes);
	}

	@Override
	public String GetLocationLabel()
	{
		final String location_string = readColumn(Device.DeviceLocation);

		// A missing location becomes an empty string, so this method never returns null.
		return (location_string == null ? "" : location_string);
	}

	@Override
	public String GetProductName()
	{
		final Long ean = readEAN();
		if (ean == null)
			return "";

		// An EAN that is missing, or that is absent from the communication's EAN map, yields an
		// empty product name.
		return (!communication.EANMap().containsKey(ean) ? "" : ((EAN) communication.EANMap().get(ean)).GetProductName());
	}

	@Override
	public Set<DeviceError> GetStatus()
	{
		/*
		 * Device Status will be a 2-tuple of decimals bounded in the range of 0-255.
		 */
		final Device status_col = Device.Status;

		final String status_string = readColumn(status_col);
		if (status_string == null || status_string.equals(""))
			return EnumSet.of(DeviceError.NO_VALUE);

		// Pattern.quote is needed because split takes a regex, and a bare "." would match every
		// character.
		final String[] status_parts = status_string.split(Pattern.quote("."));
		if (status_parts.length < 2)
			return EnumSet.of(DeviceError.INVALID_VALUE);

		// The second part is the DALI status; here it is only validated against 0-255 and not
		// otherwise used.
		final Integer dali_status = MacoStringHandler.StringToInt(status_parts[1]);
		if (dali_status==null || dali_status.intValue() < 0 || dali_status.intValue() > 255)
			return EnumSet.of(DeviceError.INVALID_VALUE);

		// The first part holds the device status bits decoded below; values outside 0-255 are
		// rejected before any bit test.
		final Integer device_status = MacoStringHandler.StringToInt(status_parts[0]);
		if (device_status==null || device_status.intValue() < 0 || device_status.intValue() > 255)
			return EnumSet.of(DeviceError.INVALID_VALUE);

		/* Check each of the bit settings. */
		final List<DeviceError> found_errors = new ArrayList<DeviceError>();
		// Each error from IN_BOOTLOADER through UNSUPPORTED_DEVICE (inclusive, in enum order) owns
		// the bit at its GetStatusValue. For example, a status value of 3 gives mask 0x08, so a
		// device status of 9 (binary 1001) flags that error.
		for (final DeviceError error : EnumSet.range(DeviceError.IN_BOOTLOADER, DeviceError.UNSUPPORTED_DEVICE))
		{
			final int bit_mask = (0x0001 << error.GetStatusValue());

			if ((device_status.intValue() & bit_mask) > 0)
				found_errors.add(error);
		}

		// EnumSet.copyOf throws on an empty list that is not an EnumSet, so the no-error case
		// returns an empty set separately.
		return (found_errors.size() == 0 ? Collections.<DeviceError>emptySet() : EnumSet.<DeviceError>copyOf(found_errors));
	}

	@Override
	public boolean PollUpdateFirmware(final PollUpdateFirmwareCallback callback)
	{
		// Polls the bootloader without passing this item's ID and reports the poll's current index
		// to the caller's callback.
		return communication.Bootloader().PollBootloadStatus(new PollBootloaderCallback() {
			@Override
			public final void MethodToCallback(final IOResponse response,
				                                 final PollResponse poll_response)
			{
				// Transport failures pass through unchanged. A completed poll whose bootloader
				// code is not COMPLETED_WITH_NO_ERRORS is reported as UNKNOWN_ERROR. Anything
				// else, including a poll that has not yet completed, forwards the original
				// response.
				if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
					callback.MethodToCallback(response, poll_response.GetCurrentIndex());
				else if (              poll_response.HasCompleted() &&
				         poll_response.GetResponseCode() != BootloaderResponseCodes.COMPLETED_WITH_NO_ERRORS)
					callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), poll_response.GetCurrentIndex());
				else
					callback.MethodToCallback(response, poll_response.GetCurrentIndex());
			}
		});
	}

	@Override
	public boolean QueryCurrentLevel(final QueryCurrentLevelCallback callback)
	{
		final Device level_column = Device.Status;

		// Selects this device's Status column remotely; the handler then reports the level
		// computed by GetCurrentLevel.
		return communication.Database().DatabaseCommand(
			new DatabasePayloadClient<ChillGatewaySchema, Device>().Select(ChillGatewaySchema.Device, level_column, GetID()),
			new CurrentLevelResponseHandler(callback, this));
	}

	@Override
	public boolean QueryFirmwareVersion(final QueryFirmwareCallback callback)
	{
		/*
		 * The database call requires the typed column enumeration value.
		 */
		final Device column = Device.Version;

		// Selects the Version column for this row; FirmwareQueryCallbackAdapter receives both the
		// reply and this item.
		return communication.Database().DatabaseCommand(
			new DatabasePayloadClient<ChillGatewaySchema, Device>().Select(ChillGatewaySchema.Device, column, device_item_ID),
			new FirmwareQueryCallbackAdapter(callback, this));
	}

	@Override
	public boolean QuerySettings(final QuerySettingsCallback callback)
	{
		final Device column_location = Device.AllColumns;

		// AllColumns requests this item's whole row in a single command.
		return communication.Database().DatabaseCommand(
			new DatabasePayloadClient<ChillGatewaySchema, Device>().Select(ChillGatewaySchema.Device, column_location, GetID()),
			new SettingsQueryCallbackAdapter(callback));
	}

	@Override
	public boolean StoreDeviceLabel(final String label_string, final StoreCallback callback)
	{
		/*
		 * The database call requires the typed column enumeration value.
		 */
		final Device label_column = Device.Label;

		String default_string = "";
		// A null or empty label is replaced by the product name found through the EAN map, or by
		// an empty string when the EAN is missing or unknown. Either way a value is still written
		// rather than skipped.
		if (label_string == null || label_string.equals(""))
		{
			/*
			 * Try and read the EAN, and use the products name as the default label. Failing that, store
			 * an empty string instead.
			 */
			final Long ean = readEAN();
			if (ean == null)
				default_string = "";
			else
				default_string =
					(!communication.EANMap().containsKey(ean) ? "" : ((EAN) communication.EANMap().get(ean)).GetProductName());
		}
		else
			default_string = label_string;

		return writeColumn(label_column, GetID(), default_string, callback);
	}

	@Override
	public boolean StoreLocationLabel(final String location_string, final StoreCallback callback)
	{
		/*
		 * The database call requires the typed column enumeration value.
		 */
		final Device location = Device.DeviceLocation;

		// The location is written as given, with no default applied to null or empty input.
		return writeColumn(location, GetID(), location_string, callback);
	}

	@Override
	public boolean UpdateFirmware(final FirmwareItem firmware, final CommandStartedCallback callback)
	{
		boolean command_started = false;

		final long[] firmware_eans = firmware.GetEAN();
		final long   device_ean    = GetEAN();

		// Only firmware type 0 is handled; any other type returns false without starting anything
		// or calling the callback.
		switch (firmware.GetFirmwareType())
		{
			case 0:
			{
				/*
				 * Check that our device has a matching EAN type
				 */
				boolean valid_ean_match = false;
				// The device's own EAN must appear in the firmware's EAN list. A device with no
				// readable EAN reports -1, so it matches only if the list contains -1.
				for (final long ean : firmware_eans)
				{
					if (ean == device_ean)
					{
						valid_ean_match = true;
						break;
					}
				}

				if (valid_ean_match)
				{
					// command_started takes BootloadDevices' result, and the bootloader's start
					// response is passed to the caller unchanged.
					command_started =
						communication.Bootloader().BootloadDevices(firmware, new StartBootloaderCallback()
						{
							@Override
							public void MethodToCallback(final IOResponse response)
							{
								callback.MethodToCallback(response);
							}
						});
				}
			}
			break;
		}

		return command_started;
	}
}
