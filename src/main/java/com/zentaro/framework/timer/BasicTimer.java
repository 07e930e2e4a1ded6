/*
 * Keeps basic timer items in a map keyed by timer ID, providing lookup by ID and iteration over
 * the items. The create methods target a device, a group, a rotary group or a scene. Each create,
 * query and remove method returns false here without invoking its callback. The transport given at
 * construction is held in a protected field for subclasses.
 */
package com.zentaro.framework.timer;

import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.timer.interfaces.BasicTimerCallback;
import com.zentaro.framework.timer.interfaces.CreateTimerCallback;
import com.zentaro.framework.transport.Transport;
import com.zentaro.mncp.sci.interfaces.DALICommandSet;

import java.util.HashMap;
import java.util.Iterator;

public class BasicTimer implements Iterable<BasicTimerItem>
{
	/**
	 * Keyed by timer ID. Iteration order follows HashMap hashing, not insertion order.
	 */
	protected HashMap<Integer, BasicTimerItem> basic_timer_items = new HashMap<Integer, BasicTimerItem>();
	protected Transport transport;

	public BasicTimer(Transport _transport)
	{
		transport = _transport;
	}

	/**
	 * Returns null when no timer has this ID; the int is boxed for the map lookup.
	 */
	public BasicTimerItem ByID(int id)
	{
		return basic_timer_items.get(id);
	}

	/**
	 * The device, group and rotary group variants each carry a DALI command, while the scene
	 * variant takes no command.
	 */
	public boolean CreateTimerForDevice(DeviceItem target_device,
			DALICommandSet command, int timeout,
			CreateTimerCallback callback)
	{

		return false;
	}

	public boolean
			CreateTimerForGroup(GroupItem target_group, DALICommandSet command,
					int timeout, CreateTimerCallback callback)
	{

		return false;
	}

	public boolean CreateTimerForRotaryGroup(RotaryGroupItem target_rotary_group,
			DALICommandSet command, int timeout, CreateTimerCallback callback)
	{

		return false;
	}

	public boolean CreateTimerForScene(SceneItem target_scene, int timeout,
			CreateTimerCallback callback)
	{

		return false;
	}

	public boolean QueryAllTimers(BasicTimerCallback callback)
	{

		return false;
	}

	public boolean RemoveTimer(BasicTimerItem timer_item,
			BasicTimerCallback callback)
	{

		return false;
	}

	/**
	 * The iterator is backed by the map's values, so modifying the map while iterating fails fast
	 * with ConcurrentModificationException.
	 */
	@Override
	public Iterator<BasicTimerItem> iterator()
	{

		return basic_timer_items.values().iterator();
	}

}
