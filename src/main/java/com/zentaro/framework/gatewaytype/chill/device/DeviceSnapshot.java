/*
 * Holds a captured set of a device's settings and compares it field by field against a live
 * DeviceItem. matches returns true only if the labels, product name, firmware version, DALI device
 * type, fade rate and time, min and max levels and serial number all agree. A null on either side
 * of any object comparison counts as a mismatch, and the first difference ends the check.
 */
package com.zentaro.framework.gatewaytype.chill.device;

import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.fade.Fade;

import java.util.Arrays;

final class DeviceSnapshot
{
	public String label, location_label, product_name;
	public int[] firmware_version, device_type;
	public Fade fade_settings;
	public int min_level, max_level;
	public byte[] serial_number;

	protected static boolean matches(final DeviceSnapshot snapshot, final DeviceItem item)
	{
		/*
		 * Compare the labels and the product name. A null on either side is a mismatch.
		 */
		if (item.GetDeviceLabel()==null || snapshot.label==null ? true : !item.GetDeviceLabel().equals(snapshot.label))
			return false;
		// Same pattern as the label check: the ternary yields true, meaning mismatch, when either
		// side is null or the strings differ.
		if (item.GetLocationLabel()==null || snapshot.location_label==null ? true : !item.GetLocationLabel().equals(snapshot.location_label))
			return false;
		if (item.GetProductName()==null || snapshot.product_name==null ? true : !item.GetProductName().equals(snapshot.product_name))
			return false;

		/*
		 * Compare the firmware versions.
		 */
		final int[] firmware_version = item.GetFirmwareVersion();
		// Arrays.equals treats two nulls as equal, so nulls are rejected first to keep null a
		// mismatch.
		if (snapshot.firmware_version == null || firmware_version == null)
			return false;
		else if (!Arrays.equals(firmware_version, snapshot.firmware_version))
			return false;

		/*
		 * Compare the DALI device types.
		 */
		if (item.DALI() == null)
			return false;
		else if ((item.DALI().GetDeviceType()==null) || (snapshot.device_type==null))
			return false;
		else if (!Arrays.equals(item.DALI().GetDeviceType(), snapshot.device_type))
			return false;

		/*
		 * Check the fade settings.
		 */
		final Fade fade = item.DALI().GetFadeSettings();
		// A missing fade on either side fails before any rate or time is read, which also avoids a
		// NullPointerException.
		if (fade==null || snapshot.fade_settings==null)
			return false;
		if (fade.GetFadeRate() != snapshot.fade_settings.GetFadeRate())
			return false;
		if (fade.GetFadeTime() != snapshot.fade_settings.GetFadeTime())
			return false;

		/*
		 * Check the levels.
		 */
		if (item.DALI().GetMaxLevel() != snapshot.max_level)
			return false;
		// Levels are plain ints compared exactly, so a snapshot min of 1 against a device min of 2
		// fails.
		if (item.DALI().GetMinLevel() != snapshot.min_level)
			return false;

		/*
		 * Check the serial numbers.
		 */
		final byte[] serial_number = item.DALI().GetSerialNumber();
		if (snapshot.serial_number == null || serial_number == null)
			return false;
		else if (!Arrays.equals(serial_number, snapshot.serial_number))
			return false;

		// Reached only when every compared field agrees.
		return true;
	}
}
