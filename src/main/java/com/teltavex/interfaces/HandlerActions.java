/*
 * Handler message codes; the two connection handlers switch on success, fail, cleanup and
 * building-null-retry, and a deferred success is re-sent with the same code.
 */
package com.teltavex.interfaces;

public interface HandlerActions {

	public final static  int HANDLER_CONNECT_TO_GATEWAY_SUCCESS = 2 ;
	public final static  int HANDLER_CONNECT_TO_GATEWAY_FAIL = 3; 
	public final static  int HANDLER_CLEANUP_MEMORY = 4;
	public final static  int HANDLER_START_SETUP = 5;
 
	public static final int HANDLE_BUILDING_NULL_RETRY = 101;
	public static final int HANDLER_LOOK_UP_FOR_NETWORKS = 104;
	
	public static final int HANDLE_UNABLE_TO_REACH_GATEWAY = 107;
}
