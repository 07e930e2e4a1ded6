package com.zentaro.framework.group;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.fade.Fade;
import com.zentaro.framework.group.interfaces.GroupItemCallback;
import com.zentaro.framework.group.interfaces.QueryGroupItemCallback;
import com.zentaro.framework.group.interfaces.QueryGroupLevelCallback;
import com.zentaro.framework.group.interfaces.StoreGroupItemCallback;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.protocol.FieldProtocol;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.visitor.CommandVisitor;
import com.zentaro.mncp.sci.enums.DALIAddressValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/******************** Class Definition **********************/
public class GroupItem
{
	/******************** Variables **********************/
	protected final Communication communication;
	protected final int line_id;
	protected final HashMap<Integer,DeviceItem> device_list = new HashMap<Integer,DeviceItem>();
	protected final ArrayList<Integer> scene_targets = new ArrayList<Integer>();

	/**
	 * Command uses this as the group address, and only its low 8 bits survive the byte cast.
	 */
	protected int group_ID;

	/******************** Constructors **********************/
	//Primary Constructor
	public GroupItem(Communication communication, int line_ID, DeviceItem[] group_item_list)
	{
		super();

		this.communication = communication;
		this.line_id = line_ID;

		// A null list leaves the group empty. A null element throws NullPointerException on GetID,
		// and for a repeated ID the later device replaces the earlier one.
		if(group_item_list != null)
		{
			for(int i=0; i<group_item_list.length; i++)
			{
				device_list.put(group_item_list[i].GetID(), group_item_list[i]);
			}
		}
	}
	
	/**
	 * Adds the device items to the group list
	 */
	public boolean AddDeviceToGroup(DeviceItem[] device_item_list, GroupItemCallback callback) 
	{ 
		return false; 
	} 
	
	/**
	 * Sends the command specified by the command visitor to the group through every protocol component
	 */
	public boolean Command(CommandVisitor visitor, CommandCallback callback)
	{
		// Both values are narrowed to byte, which keeps the low 8 bits. A group_ID of 300 becomes
		// 44, and values from 128 to 255 become negative.
		visitor.SetAddress((byte) group_ID, DALIAddressValues.GROUP);
		visitor.SetLine((byte) line_id);
		// Address and line are set once before the loop, so every protocol component receives the
		// same visitor and callback.
		for(final FieldProtocol component : communication.Protocol().GetComponentList().values())
		{
			component.Accept(visitor, callback);
		}
		
		// Returns true whatever the components do with the command.
		return true;
	}

	//Delete the group item from the database cache
	public void DeleteFromCache() 
	{

	}
	
	public Level GetCurrentLevel()
	{
		return null;
	}

	public DeviceItem[] GetDeviceList()
	{
		// Entries whose device is null are dropped before the result is built, so the returned
		// array never contains null.
		for (Iterator<Map.Entry<Integer, DeviceItem>> iterator = device_list.entrySet().iterator(); iterator.hasNext();)
		{
			final Map.Entry<Integer, DeviceItem> entry = iterator.next();
			final DeviceItem deviceItem = entry.getValue();
			
			if (deviceItem == null)
			{
				iterator.remove();
			}
			else
			{
				entry.setValue(deviceItem);
			}
		}
		
		// The array is a fresh copy in HashMap order; changing it does not change device_list.
		return device_list.values().toArray(new DeviceItem[device_list.size()]);
	}
	
	public int GetGroupType()
	{
		return -1;
	}
	
	public int GetID()
	{
		return group_ID;
	}
	
	public int GetIconID()
	{
		return -1;
	}

	public String GetLabel()
	{
		return null;
	}

	public int GetLineID()
	{
		return this.line_id;
	}

	public SceneItem[] GetTargetedScenes()
	{
		return new SceneItem[0];
	}

	/**
	 * Query the database to get the level associated with the group
	 */
	public boolean QueryCurrentLevel(QueryGroupLevelCallback callback)
	{
		return false;
	}

	/**
	 * Query the database to pull a list of all of the values configured for that group item's settings 
	 */ 
	public boolean QuerySettings(QueryGroupItemCallback callback) 
	{ 
		return false;
	} 

	/**
	 * Removes device items from the group list
	 */ 
	public boolean RemoveDeviceFromGroup(DeviceItem[] device_item_list, GroupItemCallback callback) 
	{
		return false;
	}
	
	public boolean StoreFadeSettings(Fade fade, StoreGroupItemCallback callback)
	{
		return false;
	}
	
	public boolean StoreGroupType(int group_type, StoreGroupItemCallback callback)
	{
		return false;
	}
	
	public boolean StoreIconID(int icon_id, StoreGroupItemCallback callback)
	{
		return false;
	}
	
	public boolean StoreLabel(String label, StoreGroupItemCallback callback)
	{
		return false;
	}

	//Sets the scene pointer to the specified scene only if group is target of scene
	public void UpdateScenes(Scene scene) 
	{
		
	}
}
