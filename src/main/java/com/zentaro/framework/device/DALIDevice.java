package com.zentaro.framework.device;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.interfaces.QueryCallback;
import com.zentaro.framework.device.interfaces.QueryControlGearInformationCallback;
import com.zentaro.framework.device.interfaces.QueryDeviceTypeCallback;
import com.zentaro.framework.device.interfaces.QueryFadeCallback;
import com.zentaro.framework.device.interfaces.QuerySerialNumberCallback;
import com.zentaro.framework.device.interfaces.StoreCallback;
import com.zentaro.framework.fade.Fade;
import com.zentaro.framework.fade.enums.FadeObjectSettingValues;
import com.zentaro.framework.gatewaytype.chill.common.StoreDaliSettingsHandler;
import com.zentaro.framework.gatewaytype.chill.common.interfaces.StoreSettingsCallback;
import com.zentaro.framework.helper.MacoByteHandler;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.protocol.FieldProtocol;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.visitor.GenericCommand;
import com.zentaro.mncp.control.enums.TargetInformationType;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;
import com.zentaro.mncp.sci.enums.DALIAddressValues;
import com.zentaro.mncp.sci.enums.DALICommands;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads and stores settings of one DALI device, identified by its line and short address. Get
 * methods read only the local cache; Query and Store methods go through Communication and answer
 * via callbacks.
 */
public class DALIDevice
{
	private int line;
	private int address;
	private Communication communication;
	/**
	 * Fade rate sits in the low nibble and fade time in the high nibble of one byte.
	 */
	public static final int FADE_RATE_MASK = 0x0F;
	public static final int FADE_TIME_MASK = 0xF0;
	public static final int FADE_TIME_SHIFT = 4;
	public static final int INVALID_VALUE = -1;
	/**
	 * GetSceneLevels needs at least this many values, otherwise it returns an empty array.
	 */
	public static final int TOTAL_SCENES = 16;

/**
 * Call the callback with the requested DALI device type.
 *
 * @return	true if request succesfully started, otherwise false
 */

	public boolean QueryDeviceType(QueryDeviceTypeCallback callback)
	{
		// The answer arrives through DeviceTypeQueryAdapter; the return value only tells whether
		// the request was started.
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, Device>().Select(ChillGatewaySchema.Device, Device.DALIDeviceType, address), new DeviceTypeQueryAdapter(this, callback));
	}

	/**
	 * Decodes the cached device type, which must have exactly one bit set in its low 16 bits. Bits
	 * 8-15 give types 0-7 and bits 0-7 give 8-15: 0x0100 gives 0, 0x0040 gives 14. Missing, zero,
	 * multi-bit or upper-half values give an empty array.
	 */
	public int[] GetDeviceType()
	{
		Integer value = getIntValue(Device.DALIDeviceType);

		if (value == INVALID_VALUE)
			return new int[0];

		// value & (value - 1) is zero only when at most one bit is set.
		if ((value == 0) || ((value & (value - 1)) == 0))
		{
			byte[] array = ByteBuffer.allocate(4).putInt(value).array();

			if (array[2] != 0x00)
				return new int[] { Integer.numberOfTrailingZeros(array[2]) };
			else if (array[3] != 0x00)
				return new int[] { Integer.numberOfTrailingZeros(array[3]) + 8 };
			else
				return new int[] {};
		}

		return new int[0];
	}

	/**
	 * Parses the cached scenes column, a dot-separated list of integers. Any part that is not an
	 * integer, or fewer than TOTAL_SCENES parts, gives an empty array.
	 */
	public int[] GetSceneLevels()
	{
		String column_value = getColumnValue(Device.Scenes);

		if (column_value.equals(""))
			return new int[0];

		// Pattern.quote is needed because split takes a regex, where a bare "." matches every
		// character.
		String parts[] = column_value.split(Pattern.quote("."));

		if ((parts == null) || (parts.length == 0))
			return new int[0];

		int[] result;
		ArrayList<Integer> values = new ArrayList<Integer>();

		for (String val : parts)
		{
			Integer value = MacoStringHandler.StringToInt(val);
			if (value == null)
				return new int[0];

			values.add(value);
		}

		result = new int[values.size()];

		for (int cache = 0; cache < values.size(); cache++)
			result[cache] = values.get(cache);

		// More than TOTAL_SCENES values are returned as they are.
		return (result.length < TOTAL_SCENES) ? new int[0] : result;
	}

	/**
	 * DALIDevice constructor
	 *
	 * @param communication
	 *            The Communication object at the heart of this system, with all shared stuff.
	 *
	 * @param address
	 *            The address of the device.
	 *
	 * @param line
	 *            The line identifier.
	 */

	public DALIDevice(Communication communication, int address, int line)
	{
		this.line = line;
		this.address = address;
		this.communication = communication;
	}

	/**
	 * Packs fade time into the high nibble and rate into the low one; values above 15 keep only
	 * their low 4 bits. Time 3 and rate 7 give 0x37 (55).
	 */
	public static int GetFadeRateTime(Fade fade_settings)
	{
		return (((fade_settings.GetFadeTime() << FADE_TIME_SHIFT) & FADE_TIME_MASK) | (fade_settings.GetFadeRate() & FADE_RATE_MASK));
	}

	/**
	 * Returns INVALID_VALUE (-1) when the column is absent, empty or not an integer, so a stored
	 * -1 cannot be told apart from a missing value.
	 */
	private <C extends Enum<C> & TableColumnsEnum> int getIntValue(C column)
	{
		int result = INVALID_VALUE;

		String column_value = getColumnValue(column);

		if (column_value.equals(""))
			return result;

		Integer column_value_as_integer = MacoStringHandler.StringToInt(column_value);

		if (column_value_as_integer != null)
			result = column_value_as_integer;

		return result;
	}

	/**
	 * Selects the column for temporary_address; the answer reaches callback through
	 * LocalIndexIntQueryAdapter.
	 */
	private <C extends Enum<C> & TableColumnsEnum> boolean queryColumn(C column, int temporary_address, QueryCallback callback)
	{
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, C>()
				.Select(ChillGatewaySchema.Device, column, temporary_address), new LocalIndexIntQueryAdapter<>(column, temporary_address, callback, communication.Database(), address));
	}

	/**
	 * Reads only the local cache and sends nothing; returns "" when the row, the column or its
	 * value is missing.
	 */
	private <C extends Enum<C> & TableColumnsEnum> String getColumnValue(C column)
	{
		String result = "";

		Map<Integer, Map<String, String>> row = communication.Database().GetLocalIntIndex(ChillGatewaySchema.Device, column, address);

		if (!row.containsKey(address))
			return result;

		if (!row.get(address).containsKey(column.name()))
			return result;

		if (row.get(address).get(column.name()) == null)
			return result;

		return row.get(address).get(column.name());
	}

/**
 * Returns the fade rate and time for this device
 * This method returns the fade rate and time table from the local memory.
 *
 * @return	a Fade Class.
 */

	public Fade GetFadeSettings()
	{
		int fade_settings = getIntValue(Device.FadeRateTime);

		Fade settings = new Fade(FadeObjectSettingValues.BOTH);

		// Only positive values are decoded; -1 for missing and 0 both leave the Fade as
		// constructed.
		if (fade_settings > 0)
		{
			settings.SetFadeRate(fade_settings & FADE_RATE_MASK);
			settings.SetFadeTime((fade_settings & FADE_TIME_MASK) >> FADE_TIME_SHIFT);
		}

		return settings;
	}

/**
 * Get the maximum level the device may be dimmed to
 * This method returns the max level from the local memory.
 *
 * @return	the max level
 */

	public int GetMaxLevel()
	{
		return getIntValue(Device.MaxLevel);
	}

/**
 * Get the minimum level the device may be dimmed to
 * This method returns the min level from the local memory.
 *
 * @return	the min level
 */

	public int GetMinLevel()
	{
		return getIntValue(Device.MinLevel);
	}

/**
 * Returns the serial number of this device
 * This method returns the serial number from the local memory.
 *
 * @return	a byte array containing the serial number.
 */

	public byte[] GetSerialNumber()
	{
		// Returns an empty array when the row or column is missing or the text does not parse as a
		// long.
		Map<Integer, Map<String, String>> row = communication.Database().GetLocalIntIndex(ChillGatewaySchema.Device, Device.Serial, address);

		if (!row.containsKey(address))
			return new byte[0];

		if (!row.get(address).containsKey(Device.Serial.name()))
			return new byte[0];

		Long value = MacoStringHandler.StringToLong(row.get(address).get(Device.Serial.name()));

		if (value == null)
			return new byte[0];

		return MacoByteHandler.LongToByteArray(value);
	}

/**
 * Call the callback with the requested Fade settings.
 *
 * @return	true if request succesfully started, otherwise false
 */

	public boolean QueryFadeSettings(QueryFadeCallback callback)
	{
		QueryFadeHandler handler = new QueryFadeHandler(callback);

		return queryColumn(Device.FadeRateTime, address, handler);
	}

/**
 * Call the callback with the requested DALI control gear information type.
 *
 * @return	true if request succesfully started, otherwise false
 */

	public boolean QueryGearInformation(int index, QueryControlGearInformationCallback callback)
	{
		// Only indexes 0 to 2 are accepted; the index is written to DTR1 before
		// ControlGearDtrAdapter reads the gear information.
		if ((index < 0) || (index > 2))
			return false;

		GenericCommand command = new GenericCommand(DALICommands.Special.DTR1, (byte)index);
		command.SetLine((byte)line);
		command.SetAddress((byte)address, DALIAddressValues.SHORT);

		// Each protocol gets the command with its own adapter; true is returned without waiting
		// for any answer, even when no protocol exists.
		for (FieldProtocol protocol : communication.Protocol().GetComponentList().values())
			protocol.Accept(command, new ControlGearDtrAdapter(callback, protocol, (byte)line, (byte)address));

		return true;
	}

/**
 * Get the maximum level the device may be dimmed to
 *
 * @return	true if request succesfully started, otherwise false
 */

	public boolean QueryMaxLevel(QueryCallback callback)
	{
		return queryColumn(Device.MaxLevel, address, callback);
	}

/**
 * Get the minimum level the device may be dimmed to
 *
 * @return	true if request succesfully started, otherwise false
 */

	public boolean QueryMinLevel(QueryCallback callback)
	{
		return queryColumn(Device.MinLevel, address, callback);
	}

/**
 * Call the callback with the requested DALI serial number.
 *
 * @param callback	the listener to call on answer
 *
 * @return	true if request succesfully started, otherwise false
 */

	public boolean QuerySerialNumber(QuerySerialNumberCallback callback)
	{
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, Device>()
				.Select(ChillGatewaySchema.Device, Device.Serial, address), new SerialNumberResponseHandler(this, callback));
	}

/**
 * Store the fade rate and time of the device.
 *
 * @param fade_settings	the fade settings to store
 * @param callback	the listener to call on answer
 *
 * @return	true if request succesfully started, otherwise false
 */

	public boolean StoreFadeSettings(Fade fade_settings, StoreCallback callback)
	{
		// Stores the packed byte from GetFadeRateTime. The result arrives only through callback;
		// this method always returns true.
		new StoreDaliSettingsHandler(communication, address, GetFadeRateTime(fade_settings), Device.FadeRateTime, TargetInformationType.FADE_RATE_TIME, new StoreSettingsCallback() {

			@Override
			public final void MethodToCallback(IOResponse response, DatabaseStatus cache_status)
			{
				callback.MethodToCallback(response, cache_status);
			}
		}).StoreSettings();

		return true;
	}

/**
 * Configure the maximum dim level for the device.
 *
 * @param level	the maximum level
 * @param callback	the listener to call on answer
 *
 * @return	true if request succesfully started, otherwise false
 */

	public boolean StoreMaxLevel(int level, final StoreCallback callback)
	{
		// Always returns true; success or failure reaches callback together with the cache status.
		new StoreDaliSettingsHandler(communication, address, level, Device.MaxLevel, TargetInformationType.MAXIMUM_LEVEL, new StoreSettingsCallback() {

			@Override
			public final void MethodToCallback(IOResponse response, DatabaseStatus cache_status)
			{
				callback.MethodToCallback(response, cache_status);
			}
		}).StoreSettings();

		return true;
	}

/**
 * Configure the minimum dim level for the device.
 *
 * @param level	the minimum level
 * @param callback	the listener to call on answer
 *
 * @return	true if request succesfully started, otherwise false
 */

	public boolean StoreMinLevel(int level, final StoreCallback callback)
	{
		// Always returns true; success or failure reaches callback together with the cache status.
		new StoreDaliSettingsHandler(communication, address, level, Device.MinLevel, TargetInformationType.MINIMUM_LEVEL, new StoreSettingsCallback() {

			@Override
			public final void MethodToCallback(IOResponse response, DatabaseStatus cache_status)
			{
				callback.MethodToCallback(response, cache_status);
			}
		}).StoreSettings();

		return true;
	}
}
