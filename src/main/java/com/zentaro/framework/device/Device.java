package com.zentaro.framework.device;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.device.interfaces.QueryAllLevelsCallback;
import com.zentaro.framework.device.interfaces.QuerySettingsChangeCallback;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the device items of one line, keyed by device item ID. Iteration follows the HashMap, so
 * its order is not defined.
 */
public class Device implements Iterable<DeviceItem>
{
	protected HashMap<Integer, DeviceItem> device_items = new HashMap<Integer, DeviceItem>();
	protected Communication communication;
	protected int line_id;

/**
 * Device object
 *
 * @param communication	the Communication references of this system, with all shared stuff
 */

	public Device(Communication communication, int line_id)
	{
		this.communication = communication;
		this.line_id = line_id;
	}

/**
 * Get the DeviceItem object with the give ID
 *
 * @param device_item_id	The DeviceItem object
 *
 * @return	DeviceItem
 */

	public DeviceItem ByID(int device_item_id)
	{
		// Returns null when no item has this ID.
		return device_items.get(device_item_id);
	}

/**
 * Determine if this server knows that a device item with the given ID exists
 *
 * @param device_item_id	The DeviceItem to check
 *
 * @return	true if it exists, otherwise false
 */

	public boolean Exists(int device_item_id)
	{
		return device_items.containsKey(device_item_id);
	}

/**
 * Call the callback with the requested levels of every device in the line.
 *
 * @return	true if request succesfully started, otherwise false
 */

	public boolean QueryAllLevels(QueryAllLevelsCallback callback)
	{
		// Returns false in this class, meaning the request was not started.
		return false;
	}

/**
 * Call the callback with the requested settings of every device in the line.
 *
 * @return	true if request succesfully started, otherwise false
 */

	public boolean QuerySettingsChange(QuerySettingsChangeCallback callback)
	{
		// Returns false in this class, meaning the request was not started.
		return false;
	}

	@Override
	public Iterator<DeviceItem> iterator()
	{
		// The iterator walks the live map values, so its remove deletes the item from
		// device_items.
		return device_items.values().iterator();
	}
}
