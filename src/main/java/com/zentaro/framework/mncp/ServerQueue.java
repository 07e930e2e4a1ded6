/*
 * A list of MNCP frames whose add refuses any frame once the size reaches the command limit, which
 * defaults to 2.
 */
package com.zentaro.framework.mncp;

import com.zentaro.mncp.core.MNCPFrame;

import java.util.ArrayList;

/**
 * Queue of MNCP frames, bounded by a command limit.
 */
public class ServerQueue extends ArrayList<MNCPFrame> {
	private static final long serialVersionUID = -1493896306891611033L;
	
	private int commandLimit = 2;
	
	public int GetCommandLimit() {
		return this.commandLimit;
	}
	
	public boolean IsFull() {
		return super.size() >= this.commandLimit;
	}
	
	public boolean SetCommandLimit( int commandLimit )
	{
		// A limit of 0 is accepted and makes every add fail; lowering the limit keeps the frames
		// already queued.
		if ( commandLimit >= 0 ) {
			this.commandLimit = commandLimit;
			return true;
		}
		return false;
	}
	
	@Override
	public boolean add ( MNCPFrame frame )
	{
		if ( super.size() < this.commandLimit ) {
			super.add ( frame );
			return true;
		}
		
		return false; // fail
	}
}
