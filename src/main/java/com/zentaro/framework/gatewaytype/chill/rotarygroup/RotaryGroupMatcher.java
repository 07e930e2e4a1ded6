/*
 * Decides whether a RotaryGroupItem equals an expected snapshot held in the public fields. The
 * label, the current level (value and status), the device set, the group ID and the icon ID must
 * all agree. A null label, level or device array on either side counts as a mismatch.
 */
package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

final class RotaryGroupMatcher
{
	public String label;
	public Level level;
	public int groupID;
	public DeviceItem[] devices;
	public int iconID;
	
	protected static boolean matches(RotaryGroupMatcher matcher, RotaryGroupItem device)
	{
		if(matcher.label == null || device.GetLabel() == null || !matcher.label.equals(device.GetLabel()))
			return false;
		
		Level level = device.GetCurrentLevel();
		
		if(matcher.level == null || level == null || matcher.level.GetLevel() != level.GetLevel() || matcher.level.GetStatus() != level.GetStatus())
			return false;
		
		boolean devicesMatch = false;
		
		DeviceItem[] lineDevices = device.GetDeviceList();
		
		// Device sets match when their counts are equal and each expected ID appears in the item's
		// list, so order is ignored. For example, expected IDs 3 and 5 match an item holding 5 and
		// 3, but not one holding 3 and 7.
		if(matcher.devices != null && lineDevices != null && matcher.devices.length == lineDevices.length)
		{
			devicesMatch = true;
			
			List<DeviceItem> lineDeviceList = Arrays.asList(lineDevices);
			
			for(DeviceItem matchDevice : matcher.devices)
			{
				boolean hasDevice = false;
				
				Iterator<DeviceItem> iterator = lineDeviceList.iterator();
				
				while(iterator.hasNext())
				{
					if(iterator.next().GetID() == matchDevice.GetID())
					{
						hasDevice = true;
						
						break;
					}
				}
				
				if(!hasDevice)
				{
					devicesMatch = false;
					
					break;
				}
			}
		}
		
		if(!devicesMatch || matcher.groupID != device.GetID() || matcher.iconID != device.GetIconID())
			return false;
		
		return true;
	}
}
