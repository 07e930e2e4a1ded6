/*
 * Failure reasons passed as onFailure's second argument, as MACO_INTERNAL_ERROR is by the
 * home-network handler.
 */
package com.teltavex.interfaces;

public interface ChillResponseCode {

	//this should go from 1 upwards
	public int MACO_COULD_NOT_FOUND_GATEWAY = 1;
	public int HOME_WIFI_NOT_FOUND_IN_RANGE = 2;
  	public int UNABLE_TO_CONNECT_TO_HOME_WIFI = 3;
  	public int FAILED_TO_LOOKUP_REACHABILITY = 4;
  	public int MACO_INTERNAL_ERROR = 103;
  	
  	/**
  	 * Admin-password results occupy the 200s, apart from the 1–4 connection codes and 103.
  	 */
  	public int ADMIN_PASSWORD_INCORRECT_SET_NEW_PIN = 201;
  	public int ADMIN_PASSWORD_INCORRECT_CHANGE_PIN = 202;
  	public int ADMIN_PASSWORD_INCORRECT = 203;
  	public int ADMIN_PASSWORD_UNKNOWN_RESPONSE = 204;

}
