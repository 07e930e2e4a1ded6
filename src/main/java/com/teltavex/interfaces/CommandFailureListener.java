/*
 * One-method callback for a failed command, plus three negative failure codes.
 */
package com.teltavex.interfaces;

public interface CommandFailureListener {
	public static final int COMMAND_TIMEOUT = -3;
	public static final int MAX_SUPPORTED_GATEWAY = -24 ;
	public static final int WIFI_NOT_REACHABLE = -99 ;
	
	public void onFailure(int id);

}
