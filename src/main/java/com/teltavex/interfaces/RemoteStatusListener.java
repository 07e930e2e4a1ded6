/*
 * Poll-status listener with three status codes and a change notification.
 */
package com.teltavex.interfaces;

public interface RemoteStatusListener {
	public int POLL_SUCCESS=1;
	public int POLL_FAILED=2;
	public int POLL_RETRY=3;
	
	 
	public void pollStatus(int status);
	public void hasChange();

}
