/*
 * Integer request codes that a caller hands to a handler, which passes them back as the id of
 * MacoApiResponse calls so the caller can tell which flow answered.
 */
package com.teltavex.interfaces;

public interface ChillRequestCode {
	public int FIND_GATEWAY = 1;
	public int LOCATE_WIFI_NETWORKS_REACHABLE_TO_CLIPSAL_HUB = 2;
	public int LOOK_UP_FOR_WIFI_NETWORKS = 3;

	public int STORE_WIFI_CONFIGURE_GATEWAY = 4;
	
	public int CONNECT_AND_ADD_NEWGATEWAY_FROMIP = 5;
	public int FIND_GATEWAY_ADD_GATEWAY = 6;
	public int ADMIN_PASSWORD_EMPTY_VALIDATION = 7;
	public int ADMIN_PASSWORD_SET_NEW_PASS = 8;
	public int ADMIN_PASSWORD_TURN_PIN_OFF = 9;
	public int ADMIN_PASSWORD_SET_NEW_PASS_EMPTY = 10;
	public int ADMIN_PASSWORD_VALIDATE_EXISTING_PIN = 11;
	public int ADMIN_PASSWORD_CHANGE_EXISTING_PASS = 12;
	public int ADMIN_PASSWORD_VALIDATE_PIN = 13;
	public int LOCATE_THE_CLIPSAL_GATEWAY = 14; 
	public int REBOOT_GATEWAY = 15; 
	public int RESET_GATEWAY = 16; 
	public int CONNECT_TO_HOME_WIFI = 17;
	
	// Device Constants. 
	public int TRIGGER_SELECT_IDENTIFY_SWITCH = 8; 
	public int FADE_RATE_UPDATE = 9; 
	public int FADE_TIME_UPDATE = 10; 
	public int DESTROY_ADRESSES = 17;
}
