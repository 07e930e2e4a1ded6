/*
 * Holds a point-in-time copy of a scene item's label, device levels, ID and icon ID, and checks
 * whether a live scene item still matches that copy.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.scene.SceneItem;

import java.util.Map;
import java.util.Map.Entry;

final class SceneSnapshot
{
	/**
	 * Returns true only when both labels are non-null and equal, both level maps are non-null and
	 * the same size, each snapshot device is found by ID with an equal level, and the IDs and icon
	 * IDs are equal. Two null labels give false.
	 */
	protected static boolean matches(SceneSnapshot snapshot, SceneItem item)
	{
		boolean match = false;
		
		if(snapshot.label != null && item.GetSceneLabel() != null)
		{
			if(snapshot.label.equals(item.GetSceneLabel()))
			{
				Map<DeviceItem, Level> levels = item.GetDeviceSceneLevel();
				boolean greenLig = true;
				
				if(snapshot.deviceLevels != null && levels != null)
				{
					// Equal sizes, plus every snapshot ID being found, mean the two maps cover the
					// same device IDs when IDs are unique within each map.
					if(snapshot.deviceLevels.size() == levels.size())
					{
						for(Entry<DeviceItem, Level> l1 : snapshot.deviceLevels.entrySet())
						{
							boolean found = false;
							
							for(Entry<DeviceItem, Level> l2 : levels.entrySet())
							{
								if(l2.getKey().GetID() == l1.getKey().GetID())
								{
									// Example: a snapshot with device 3 at level 100 against an
									// item with device 3 at level 90 clears greenLig, so the
									// result is false.
									if(l2.getValue().GetLevel() != l1.getValue().GetLevel())
										greenLig = false;
									found = true;
									break;
								}
							}
							
							if(found == false)
							{
								greenLig = false;
								break;
							}
						}	
					}
					else
						greenLig = false;
				}
				else
					greenLig = false;
				
				if(greenLig)
					if(snapshot.id == item.GetID())
						if(snapshot.iconId == item.GetIconID())
							match = true;				
			}
		}
		
		return match;
	}
	
	public String label;
	public Map<DeviceItem, Level> deviceLevels;
	public int id;
	public int iconId;
}
