/*
 * Represents one scene through its ID and the communication object passed in at construction. The
 * getters return fixed values: -1 for the icon, line and target group IDs, and null for the label,
 * status and device levels. Every command, query and store method returns false without calling
 * its callback.
 */
package com.zentaro.framework.scene;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.scene.enums.SceneStatus;
import com.zentaro.framework.scene.interfaces.QuerySceneItemCallback;
import com.zentaro.framework.scene.interfaces.QuerySceneStatusCallback;
import com.zentaro.framework.scene.interfaces.SceneItemCallback;
import com.zentaro.framework.scene.interfaces.StoreSceneItemCallback;
import com.zentaro.framework.transport.CommandCallback;

import java.util.Map;

public class SceneItem
{
	/**
	 * Returned by GetID. Nothing in this class assigns it, so it reads 0 unless a subclass or
	 * same-package code sets it.
	 */
	protected int scene_id;
	/**
	 * Final, so the communication object cannot be replaced after construction.
	 */
	protected final Communication communication;

	public SceneItem(Communication _communication)
	{
		communication = _communication;
	}

	/**
	 * The map pairs each device with a scene level; this method returns false whatever the map
	 * contains.
	 */
	public boolean AddDevices(Map<DeviceItem, Integer> device_scene_level_map,
			int timeout, SceneItemCallback callback)
	{

		return false;
	}

	public void DeleteFromCache()
	{

	}

	public Map<DeviceItem, Level> GetDeviceSceneLevel()
	{

		return null;
	}

	public int GetID()
	{
		return scene_id;
	}

	public int GetIconID()
	{
		return -1;
	}

	public int GetLineID()
	{
		return -1;
	}

	public String GetSceneLabel()
	{
		return null;
	}

	public SceneStatus GetSceneStatus()
	{

		return null;
	}

	public int GetTargetGroupID()
	{
		return -1;
	}

	public boolean GoToScene(CommandCallback callback)
	{

		return false;
	}

	public boolean QueryScene(QuerySceneItemCallback callback)
	{

		return false;
	}

	public boolean QuerySceneStatus(QuerySceneStatusCallback callback)
	{

		return false;
	}

	public boolean RemoveDevices(DeviceItem[] target_devices,
			SceneItemCallback callback)
	{

		return false;
	}

	public boolean StoreIconID(int icon_id, StoreSceneItemCallback callback)
	{
		return false;
	}

	public boolean StoreSceneLabel(String scene_label,
			StoreSceneItemCallback callback)
	{

		return false;
	}

}
