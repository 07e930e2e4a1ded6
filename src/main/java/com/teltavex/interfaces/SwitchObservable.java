/*
 * Sends switch status, level and scene updates to the SwitchStatusObserver instances in its own
 * list rather than the Observable base list. Scene maps go only to observers that are
 * ScenePresetViewHolder instances.
 */
package com.teltavex.interfaces;

import com.teltavex.adapters.ScenePresetViewHolder;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public class SwitchObservable extends Observable {

	
	/**
	 * Kept apart from Observable's own list, so notifyObservers and countObservers never see these
	 * observers.
	 */
	private ArrayList<SwitchStatusObserver> observers = new ArrayList<SwitchStatusObserver>();
	
	public  SwitchObservable(){
	}
	
	// registers each observer only once
	@Override
	public void addObserver(Observer o) {
		for(SwitchStatusObserver ob : observers)
		if ( o.equals(ob)) {
			return;
		}
		// The cast throws ClassCastException for any Observer that is not a SwitchStatusObserver.
		observers.add((SwitchStatusObserver)o);
	}

	@Override
	public void deleteObserver(Observer o) {
		observers.remove(o);
	}
	
	public void  notifyStatus(int status)
	{
		// The list is iterated directly, so an observer that adds or removes itself during a
		// callback causes ConcurrentModificationException.
		for(SwitchStatusObserver ob : observers) {
		ob.updateStatus(this, status);
		}
	}
	
	
	public void  notifyLevel(int level)
	{
		for(SwitchStatusObserver ob : observers) {
		ob.updateLevel(this, level);
		}
	}

	public void notifyScene(TreeMap<Integer, Boolean> sceneMap) {
		
		for(SwitchStatusObserver ob : observers) {
			 
			  if(ob instanceof ScenePresetViewHolder)
			  {
				  ob.updateScene(sceneMap);
			  }
		}
	}
	
	
	
	
}
