/*
 * Presenter hooks for preset tabs: selecting, highlighting, initialising and populating presets.
 */
package com.teltavex.interfaces;

public interface ZoneScenePresenter {

	 public void onPresetTabClick(boolean preset,int index) ;
	 
	 public void highlightSelectPreset(int index); 
	 
	 public void initPreset();
	 
	 public void populatePresetView() ;
	 

}
