package com.zentaro.framework.device;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.core.FirmwareItem;
import com.zentaro.framework.device.enums.DeviceComponentKeys;
import com.zentaro.framework.device.enums.DeviceError;
import com.zentaro.framework.device.exceptions.DALIComponentNotSupported;
import com.zentaro.framework.device.exceptions.GetDeviceLabelNotSupported;
import com.zentaro.framework.device.exceptions.GetLocationLabelNotSupported;
import com.zentaro.framework.device.exceptions.GetProductNameNotSupported;
import com.zentaro.framework.device.exceptions.QueryCurrentLevelNotSupported;
import com.zentaro.framework.device.exceptions.QueryFirmwareVersionNotSupported;
import com.zentaro.framework.device.exceptions.QuerySettingsNotSupported;
import com.zentaro.framework.device.exceptions.StoreDeviceLabelNotSupported;
import com.zentaro.framework.device.exceptions.StoreLocationLabelNotSupported;
import com.zentaro.framework.device.exceptions.UpdateFirmwareComponentNotSupported;
import com.zentaro.framework.device.interfaces.CommandStartedCallback;
import com.zentaro.framework.device.interfaces.PollUpdateFirmwareCallback;
import com.zentaro.framework.device.interfaces.QueryCurrentLevelCallback;
import com.zentaro.framework.device.interfaces.QueryFirmwareCallback;
import com.zentaro.framework.device.interfaces.QuerySettingsCallback;
import com.zentaro.framework.device.interfaces.StoreCallback;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.line.exceptions.GetCurrentLevelNotSupported;
import com.zentaro.framework.protocol.FieldProtocol;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.visitor.CommandVisitor;
import com.zentaro.mncp.sci.enums.DALIAddressValues;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base for one device on a line. Optional features throw their NotSupported exception or return a
 * marker value here; subclasses that support a feature override the method.
 */
public abstract class DeviceItem
{
	/**
	 * Not set by this class, so it stays 0 until assigned elsewhere; Command sends it as the short
	 * address.
	 */
	protected int device_item_ID;
	protected final int line_ID;
	protected final Communication communication;
	/**
	 * Feature keys mapped to their values; callers only get a copy through GetComponentList.
	 */
	protected final HashMap<DeviceComponentKeys, int[]> supported_components = new HashMap<DeviceComponentKeys, int[]>();

/**
 * DeviceItem constructor
 *
 * @param communication	the Communication references of this system, with all shared stuff
 */

	public DeviceItem(Communication communication, int line_id)
	{
		this.communication = communication;
		line_ID = line_id;
	}

/**
 * Visitor to directly send a command to this device
 *
 * @param visitor	command to send
 * @param callback	the listeners to call on answer
 *
 * @return	true if request succesfully started, otherwise false
 */

	public boolean Command(final CommandVisitor visitor, CommandCallback callback)
	{
		// Line and ID are cast to byte, so only their low 8 bits are sent: an ID of 300 goes out
		// as 44.
		visitor.SetLine((byte)line_ID);
		visitor.SetAddress((byte)device_item_ID, DALIAddressValues.SHORT);

		// The command goes to every protocol with the same callback, so the callback may run once
		// per protocol. True is returned even when there is no protocol.
		for (FieldProtocol protocol : communication.Protocol().GetComponentList().values())
			protocol.Accept(visitor, callback);

		return true;
	}

/**
 * Get the DALI object
 *
 * @return	DALIDevice class associated with this object
 */

	@SuppressWarnings("static-method")
	public DALIDevice DALI() throws DALIComponentNotSupported
	{
		// Throws unless a subclass provides a DALI side.
		throw new DALIComponentNotSupported();
	}

/**
 * Delete this object from the cache
 */

	@SuppressWarnings("static-method")
	public void DeleteFromCache()
	{

	}

/**
 * Get the list of supported components this device have
 *
 * @return	a map with supported components and their values
 */

	public Map<DeviceComponentKeys, int[]> GetComponentList()
	{
		// Copying the map keeps callers from adding or removing keys, but the int arrays are
		// shared, so changes to them reach supported_components.
		return new HashMap<DeviceComponentKeys, int[]>(supported_components);
	}

/**
 * Get the current level of the device.
 *
 * @return	The current level
 */

	@SuppressWarnings("static-method")
	public Level GetCurrentLevel() throws GetCurrentLevelNotSupported
	{
		throw new GetCurrentLevelNotSupported();
	}

/**
 * Get the device label for the query status object
 *
 * @return	The queried device label from the status object
 */

	@SuppressWarnings("static-method")
	public String GetDeviceLabel() throws GetDeviceLabelNotSupported
	{
		throw new GetDeviceLabelNotSupported();
	}

/**
 * Get the EAN of the status object
 *
 * @return	The queried EAN from the status object or -1 when unknown
 */

	@SuppressWarnings("static-method")
	public long GetEAN()
	{
		// -1 marks an unknown EAN.
		return -1;
	}

/**
 * Get the queried firmware version of device
 *
 * @return	The queried firmware version
 */

	@SuppressWarnings("static-method")
	public int[] GetFirmwareVersion() throws QueryFirmwareVersionNotSupported
	{
		throw new QueryFirmwareVersionNotSupported();
	}

/**
 * Get ID of the item
 *
 * @return	The ID associated with this object
 */

	public int GetID()
	{
		return device_item_ID;
	}

/**
 * Get ID of the line
 *
 * @return	The line ID associated with this object
 */

	public int GetLineID()
	{
		return line_ID;
	}

/**
 * Get the location label for the query status object
 *
 * @return	The queried location label from the status object
 */

	@SuppressWarnings("static-method")
	public String GetLocationLabel() throws GetLocationLabelNotSupported
	{
		throw new GetLocationLabelNotSupported();
	}

/**
 * Get product name for device
 *
 * @return	The query product name from the status object
 */

	@SuppressWarnings("static-method")
	public String GetProductName() throws GetProductNameNotSupported
	{
		throw new GetProductNameNotSupported();
	}

/**
 * Get the device status from the query status object
 *
 * @return	The query device status from the status object or null
 */

	@SuppressWarnings("static-method")
	public Set<DeviceError> GetStatus()
	{
		// Returns null here, not an empty set, so callers must check for null.
		return null;
	}

/**
 * Poll the device to update the firmware.
 *
 * @param callback	the listener to call when poll component is done
 *
 * @return	true if request succesfully started, otherwise false
 */

	@SuppressWarnings("static-method")
	public boolean PollUpdateFirmware(PollUpdateFirmwareCallback callback) throws UpdateFirmwareComponentNotSupported
	{
		throw new UpdateFirmwareComponentNotSupported();
	}

/**
 * Get current level of the device.
 *
 * @param callback	response listener
 *
 * @return	true if the command was send, otherwise false
 */

	@SuppressWarnings("static-method")
	public boolean QueryCurrentLevel(QueryCurrentLevelCallback callback) throws QueryCurrentLevelNotSupported
	{
		throw new QueryCurrentLevelNotSupported();
	}

/**
 * Request the current firmware version
 *
 * @param callback	the listener to call on answer
 *
 * @return	true if request succesfully started, otherwise false
 */

	@SuppressWarnings("static-method")
	public boolean QueryFirmwareVersion(QueryFirmwareCallback callback) throws QueryFirmwareVersionNotSupported
	{
		throw new QueryFirmwareVersionNotSupported();
	}

/**
 * Get information from the specified device.
 *
 * @param callback	the listener to call on answer
 *
 * @return	true if request succesfully started, otherwise false
 */

	@SuppressWarnings("static-method")
	public boolean QuerySettings(QuerySettingsCallback callback) throws QuerySettingsNotSupported
	{
		throw new QuerySettingsNotSupported();
	}

/**
 * Store a device label in the device object
 *
 * @param value	the label of the device
 * @param callback	the listener to call on answer
 *
 * @return	true if request succesfully started, otherwise false
 */

	@SuppressWarnings("static-method")
	public boolean StoreDeviceLabel(String value, StoreCallback callback) throws StoreDeviceLabelNotSupported
	{
		throw new StoreDeviceLabelNotSupported();
	}

/**
 * Store a location label in the device object
 *
 * @param value	the label of the location
 * @param callback	the listener to call on answer
 *
 * @return	true if request succesfully started, otherwise false
 */

	@SuppressWarnings("static-method")
	public boolean StoreLocationLabel(String value, StoreCallback callback) throws StoreLocationLabelNotSupported
	{
		throw new StoreLocationLabelNotSupported();
	}

/**
 * Start the firmware update process
 *
 * @param item	firmware and other needed details
 * @param callback	the listener to call on answer
 *
 * @return	true if request succesfully started, otherwise false
 */

	@SuppressWarnings("static-method")
	public boolean UpdateFirmware(FirmwareItem item, CommandStartedCallback callback) throws UpdateFirmwareComponentNotSupported
	{
		throw new UpdateFirmwareComponentNotSupported();
	}
}
