/*
 * An Observer that also takes status, level and scene pushes; SwitchObservable calls these instead
 * of update.
 */
package com.teltavex.interfaces;

import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public interface SwitchStatusObserver extends Observer{

	public void updateStatus(Observable obj, int value);
	
	public void updateLevel(Observable obj, int value); 
	
	public void updateScene(TreeMap<Integer, Boolean> sceneMap);
	 

}
