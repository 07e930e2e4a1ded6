/*
 * Records each rotary group's level status when it is constructed. When a levels query later
 * reports back, it compares the current statuses against that record and forwards the groups whose
 * status differs. Because the snapshot is taken in the constructor, the object must be built
 * before the levels are refreshed. The callback then receives the changed groups together with the
 * response and the database status.
 */
package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.rotarygroup.interfaces.QueryRotaryGroupLevelsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class RotaryGroupChangeDetector implements QueryRotaryGroupLevelsCallback
{
	private QueryChangedRotaryGroupsCallback callback;
	private HashMap<Integer, RotaryGroupItem> groups;
	private ArrayList<RotaryGroupItem> changedGroups = new ArrayList<RotaryGroupItem>();
	private HashMap<Integer, Integer> initialLevels = new HashMap<Integer, Integer>();

	public RotaryGroupChangeDetector(QueryChangedRotaryGroupsCallback callback, HashMap<Integer, RotaryGroupItem> groups)
	{
		this.callback = callback;
		this.groups = groups;
		recordInitialLevels();
	}

	private void recordInitialLevels()
	{
		for(Map.Entry<Integer, RotaryGroupItem> entry : groups.entrySet())
		{
			int initialLevel = entry.getValue().GetCurrentLevel().GetStatus();
			initialLevels.put(entry.getKey(), initialLevel);
		}
	}

	@Override
	public final void MethodToCallback(IOResponse response, DatabaseStatus status)
	{
		if(response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			for(Map.Entry<Integer, RotaryGroupItem> entry : groups.entrySet())
			{
				// Each key in groups is looked up in initialLevels, so the comparison expects
				// every group to have had a status recorded by recordInitialLevels at
				// construction.
				if(entry.getValue().GetCurrentLevel().GetStatus() != initialLevels.get(entry.getKey()).intValue())
				{
					changedGroups.add(entry.getValue());
				}
			}
		}

		// On a failed response the comparison is skipped, and the list passed on is whatever has
		// been gathered so far, which is empty on a first call.
		callback.MethodToCallback(response, changedGroups.toArray(new RotaryGroupItem[changedGroups.size()]), status);
	}
}
