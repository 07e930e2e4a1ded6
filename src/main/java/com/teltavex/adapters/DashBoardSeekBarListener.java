/*
 * Handles dragging a level seek bar for one group item: each change made by the user locks the
 * switch status, may update the shown level, and schedules a ProgressRunnable 100 ms later,
 * replacing any run still pending. Releasing the thumb writes the level to the local database and
 * sends it right away. ProgressRunnable reads this listener's progressValue, id and groupItem
 * fields and sets proceed.
 */
package com.teltavex.adapters;

import android.widget.SeekBar;

import com.teltavex.util.ChillUtil;
import com.teltavex.util.CommandExecutor;
import com.teltavex.util.SwitchStatus;
import com.teltavex.widget.ChillTapActionSeekBar;
import com.zentaro.framework.level.enums.LevelStatusValues;

class DashBoardSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final DashBoardExpandedAdapter adapter;
	ChillTapActionSeekBar chillTapActionSeekBar;
	final Object groupItem;
	int id = 0;
	int progressValue = 0;
	boolean proceed = false;
	Runnable mRunnable = null;
	final DashBoardExpandedAdapter.SwitchesViewHolder ledViewHolder;
	final int iconId;
	final boolean isExpanded;
	
	DashBoardSeekBarListener(DashBoardExpandedAdapter adapter,
			  final Object groupItem, final DashBoardExpandedAdapter.SwitchesViewHolder ledViewHolder, int iconId, boolean isExpanded) {
		   this.adapter = adapter;
		   this.groupItem = groupItem;
		   this.ledViewHolder = ledViewHolder;
		   this.iconId = iconId;
		   this.isExpanded = isExpanded;
	       proceed = true;
     	   // The group id is computed once here and used by the progress-on checks in
     	   // onProgressChanged.
     	   id = ChillUtil.GetGroupId(groupItem);
     	   
     	   mRunnable = new ProgressRunnable(this);
      }
	 
	@Override
	 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Level 0 is never used: a drag to 0 records 1, and 57 stays 57.
			progressValue = progress == 0 ? 1 : progress;
			SwitchStatus.getInstance(adapter._context).setLock();
			ledViewHolder.setLocked();
			ChillTapActionSeekBar chillTapActionSeekBar = (ChillTapActionSeekBar) seekBar;
			
			// When the switch is on and the level reaches 100, the command is sent at once instead
			// of waiting for the delayed runnable.
			if(DashBoardExpandedAdapter.Util.isSwitchProgressOn(adapter._context, id) && progressValue == 100){
	      	 chillTapActionSeekBar.setThumbGroupIcon(iconId, LevelStatusValues.MAX_LEVEL.GetStatusValue());	 	      	   
	      	   CommandExecutor.changeSwitchLevel(adapter._context, chillTapActionSeekBar, groupItem, progressValue, true);
	       }
			
			if(DashBoardExpandedAdapter.Util.isSwitchProgressOn(adapter._context, id) && isExpanded){
				ledViewHolder.updateLevel(progressValue);
			}

			proceed = false;
			// Removing the pending run first means a burst of moves, say 40, 45 and 50 each within
			// 100 ms, ends in a single run with 50.
			adapter.mHandler.removeCallbacks(mRunnable);
			adapter.mHandler.postDelayed(mRunnable, 100);
		}
     } 

     public void onStartTrackingTouch(SeekBar seekBar) {
    	 
     }

     public void onStopTrackingTouch(SeekBar seekBar) {
	 		ChillTapActionSeekBar chillTapActionSeekBar = (ChillTapActionSeekBar) seekBar;
	 		ledViewHolder.setLocked();
            int id = ChillUtil.GetGroupId(groupItem);
            // A release at 0 is stored as 1, but the command below needs getProgress() above 0, so
            // it is not sent.
            int progress = chillTapActionSeekBar.getProgress() > 0 ? chillTapActionSeekBar.getProgress() : 1;
            adapter.writeStatusToLocalDb(groupItem, progress);
            
            if(DashBoardExpandedAdapter.Util.isSwitchProgressOn(adapter._context, id) && seekBar.getProgress() > 0){
         	   CommandExecutor.changeSwitchLevel(adapter._context, chillTapActionSeekBar, groupItem, progress, true);
        	  }
            
            if(DashBoardExpandedAdapter.Util.isSwitchProgressOn(adapter._context, id) && isExpanded){
				ledViewHolder.updateLevel(progress);
			}
     }
}
