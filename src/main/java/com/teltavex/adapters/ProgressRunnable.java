/*
 * Runs 100 ms after the latest drag step: it sets proceed, writes the listener's progressValue to
 * the local database, and sends that level when the switch is on.
 */
package com.teltavex.adapters;

import com.teltavex.util.CommandExecutor;

class ProgressRunnable implements Runnable {
	final DashBoardSeekBarListener listener;
	
    ProgressRunnable(DashBoardSeekBarListener obj) {
        this.listener = obj;
    }
    @Override
    public void run() {

        listener.proceed = true;
        listener.adapter.writeStatusToLocalDb(listener.groupItem, listener.progressValue);
        if(DashBoardExpandedAdapter.Util.isSwitchProgressOn(listener.adapter._context, listener.id)){
      	   CommandExecutor.changeSwitchLevel(listener.adapter._context, listener.chillTapActionSeekBar, listener.groupItem, listener.progressValue, true);
     	  }
    }

}
