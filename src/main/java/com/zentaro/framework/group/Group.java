package com.zentaro.framework.group;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.exceptions.RefreshFromLineComponentNotSupported;
import com.zentaro.framework.group.interfaces.CreateGroupCallback;
import com.zentaro.framework.group.interfaces.GroupCallback;
import com.zentaro.framework.group.interfaces.PollRefreshFromLineCallback;
import com.zentaro.framework.group.interfaces.QueryGroupCallback;
import com.zentaro.framework.group.interfaces.QueryGroupLevelsCallback;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.group.interfaces.QueryGroupStatusChangeCallback;
import com.zentaro.framework.group.interfaces.RefreshLineCallback;
import com.zentaro.framework.scene.Scene;

import java.util.HashMap;
import java.util.Iterator;

/******************** Class Definition **********************/
public class Group implements Iterable<GroupItem>
{
	/******************** Variables **********************/
	//hash table of group item objects
	protected HashMap<Integer,GroupItem> 	group_items = new HashMap<Integer,GroupItem>();

	protected Communication communication;
	protected int line_id;

	/******************** Constructors **********************/
	//Primary Constructors
	public Group(Communication communication, int line)
	{
		super();

		this.communication = communication;
		this.line_id = line;
	}

	/**
	 * Creates a group by providing DeviceItem instances
	 */ 
	public boolean CreateGroup(DeviceItem[] device_list, CreateGroupCallback callback) 
	{ 
		return false;
	} 

	/**
	 * Get group item by id
	 */
	public GroupItem ByID(int group_id)
	{
		// Returns null when no group item is stored under group_id; the int is boxed to look up
		// the map key.
		return group_items.get(group_id);
	}

	/**
	 * Get group items by label
	 */
	public GroupItem[] ByLabel(String label)
	{
		return null;
	}

	public String LastUpdate() 
	{
		return null;
	}

	/**
	 * Returns number of group items stored 
	 */
	public int Length()
	{
		return 0;
	}

	/**
	 * Queries the gateway to get the group for the specified line
	 */
	public boolean PollRefreshFromLine(final PollRefreshFromLineCallback callback)
	{
		// Always throws the unchecked RefreshFromLineComponentNotSupported, so no boolean is ever
		// returned here.
		throw new RefreshFromLineComponentNotSupported();
	}

	/**
	 * Query the gateway to get all of the levels for the group level
	 */
	public boolean QueryGroupLevels(QueryGroupLevelsCallback callback)
	{
		return false;
	}

	/**
	 * Query database to pull a list of all of the groups for the specified line
	 */
	public boolean QueryGroupList(QueryGroupCallback callback)
	{
		return false;
	}

	/**
	 * Query the database to pull a list of groups whose levels status are changed
	 */
	public boolean QueryGroupStatusChange(QueryGroupStatusChangeCallback callback)
	{
		return false;
	}

	/**
	 * Query the database to pull a list of all of the values configured for that group's settings 
	 */
	public boolean QuerySettings(QueryGroupCallback callback)
	{
		return false;
	}

	/**
	 * Query the database to pull a list of groups whose fade/minimum settings have changed 
	 */
	public boolean QuerySettingsChange(QueryGroupSettingsChangeCallback callback)
	{
		return false;
	}

	/**
	 * Queries the gateway to get the current settings for a group and update the cache based on the response
	 */
	public boolean RefreshFromLine(RefreshLineCallback callback)
	{
		// Same as PollRefreshFromLine: always throws and never returns a value.
		throw new RefreshFromLineComponentNotSupported();
	}

	//Removes a group
	public boolean RemoveGroup(GroupItem group_item, int template_id, GroupCallback callback) 
	{
		return false;
	}

	public void UpdateScenes(Scene scene)
	{

	}

	//Interfaces
	@Override
	public Iterator<GroupItem> iterator()
	{
		// Iterates the live map values in HashMap order, which is unspecified. The iterator's
		// remove deletes the item from group_items, and changing the map during iteration may
		// throw ConcurrentModificationException.
		return group_items.values().iterator();
	}
}
