/*
 * Holds the scenes of one line in a map keyed by scene ID and offers lookup by ID or label, plus
 * iteration over the stored items. Lookups read only this in-memory map. The callback-taking
 * operations return false here, and both refresh-from-line methods throw
 * RefreshFromLineComponentNotSupported.
 */
package com.zentaro.framework.scene;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.exceptions.RefreshFromLineComponentNotSupported;
import com.zentaro.framework.scene.interfaces.PollRefreshFromLineCallback;
import com.zentaro.framework.scene.interfaces.QuerySceneCallback;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.scene.interfaces.SceneCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Scene implements Iterable<SceneItem>
{
	/**
	 * Keyed by scene ID. ByID, ByLabel and the iterator all read this map, so iteration order
	 * follows HashMap hashing rather than insertion order.
	 */
	protected HashMap<Integer, SceneItem> scene_list = new HashMap<Integer, SceneItem>();
	protected Communication communication;
	protected int line_ID;

	/**
	 * The line ID is stored as given, with no range check.
	 */
	public Scene(Communication communication, int line_ID)
	{
		this.communication = communication;
		this.line_ID = line_ID;
	}

	/**
	 * Returns null when no scene has this ID.
	 */
	public SceneItem ByID(int id)
	{
		return scene_list.get(id);
	}

	public SceneItem[] ByLabel(String scene_label)
	{

		List<SceneItem> target_scenes = new ArrayList<SceneItem>();

		// A null label yields null rather than an empty array, so callers must handle both
		// results.
		if (scene_label == null)
			return null;

		for (SceneItem scene : scene_list.values())
		{
			if (scene_label.equals(scene.GetSceneLabel()))
			{
				target_scenes.add(scene);
			}
		}

		// For example, two scenes labelled "Evening" give a two-element array, and no match gives
		// an empty array.
		return target_scenes.toArray(new SceneItem[target_scenes.size()]);

	}

	public boolean CreateScene(String scene_label, GroupItem target_group,
			SceneCallback callback)
	{

		return false;
	}

	public boolean PollRefreshFromLine(PollRefreshFromLineCallback callback)
	{
		throw new RefreshFromLineComponentNotSupported();
	}

	public boolean QuerySceneList(QuerySceneSettingsChangeCallback callback)
	{

		return false;
	}

	public boolean QuerySceneStatus(QuerySceneCallback callback)
	{

		return false;
	}

	public boolean QuerySceneStatusChange(QuerySceneSettingsChangeCallback callback)
	{

		return false;
	}

	public boolean QuerySettingsChange(QuerySceneSettingsChangeCallback callback)
	{

		return false;
	}

	public boolean RefreshFromLine(SceneCallback callback)
	{
		throw new RefreshFromLineComponentNotSupported();
	}

	public boolean RemoveScene(SceneItem target_scene, SceneCallback callback)
	{

		return false;
	}

	/**
	 * The iterator is backed by the map's values, so changing the map during iteration fails fast
	 * with ConcurrentModificationException.
	 */
	@Override
	public Iterator<SceneItem> iterator()
	{

		return scene_list.values().iterator();
	}
}
