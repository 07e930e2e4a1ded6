/*
 * Integer ids that name dialogs and error prompts, in the int form that the DialogActions click
 * methods take. Its 50 values are all distinct and cover 1 to 54 except 19, 27, 36 and 44.
 * Declaration order does not follow value order, so check the whole list before adding an id, or a
 * new value may collide with one far down the file.
 */
package com.teltavex.interfaces;

public interface DialogActionId {


    public int WIFI_NOT_CONNECTED_RETRY = 1;

    public int GATEWAY_NOT_SUPPORTED = 2;


    public int CONNECTION_TIMED_OUT = 3;

    public int MAX_NUMBER_OF_CACHED_GATEWAYS_REACHED = 4;

    public int UNKNOWN_ERROR = 5;

    public int CONNECT_TO_OTHER_THAN_CLIPSAL_NETWORK = 6;

    public int SCAN_FOR_NETWORKS_FAILED = 7;
    /**
     * Declared out of order: 9 here, with 8 on the next line.
     */
    public int SCAN_FOR_NETWORKS_FAILED_CLIPSAL_NOT_FOUND = 9;
    public int SCAN_FOUND_NO_NETWORKS = 8;
    public int SCAN_NETWORKS_GATEWAY_NULL_RETRY = 10;
    /**
     * 48 sits among much lower ids; the values were not assigned in declaration order.
     */
    public int ERROR_SCENE_LABEL = 48;
    public int ERROR_TRASH_SWITCH_RECIEVED = 20;
    public int ERROR_FAILED_TO_SAVE_SWITCHES_STATE = 21;
    public int ERROR_FINDING_GATEWAY = 13;

    public int HOME_NETWORK_NOT_IN_RANGE_OF_GATEWAY = 11;

    public int UNABLE_TO_REACH_GATEWAY = 12;

    public int ERROR_WIFI_NOT_CONNECTED = 24;

    public int ERROR_FINDING_GATEWAY_TIMED_OUT = 26;

    /**
     * The _NON_BASE variants (32 and 33) are separate ids from 24 and 31, so each must be handled
     * on its own.
     */
    public int ERROR_WIFI_NOT_CONNECTED_NON_BASE = 32;

    public int ERROR_COMMAND_TO_GATEWAY_FAILED_RELAUNCH_RETRY_NON_BASE = 33;

    public int ERROR_INVALID_ROTARY_GROUP = 22;

    public int SERVER_BUSY = 43;

    public int ERROR_CLEAR_API_FAILED = 23;

    public int ERROR_WRONG_PIN_ENTERED = 25;

    public int FAILED_TO_RESET_PASSWORD = 28;

    public int RESET_FAILED_NO_GATEWAY = 29;

    public int UNABLE_TO_RESET_TRY_AFTER = 30;

    public int ERROR_COMMAND_TO_GATEWAY_FAILED_RELAUNCH_RETRY = 31;

    public int ERROR_EMPTY_PASSWORD_INCORRECT_DISABLED = 14;

    public int ERROR_EMPTY_PASSWORD_INCORRECT_ENABLED = 15;

    public int ERROR_EMPTY_PASSWORD_INCORRECT_DISABLED_CHANGE_PIN = 16;

    public int ERROR_EMPTY_PASSWORD_UNKNOWN_RESPONSE = 17;

    public int ERROR_NO_SWITCH_SELECTED = 18;

    public int SERVER_NOT_REACHABLE = 42;

    public int CONFIRM_GO_BACK = 34;

    public int SCAN_WIFI_NETWORKS_FAILED = 35;

    // Save-changes dialog in the locate screen, on back press or when opening the drawer.
    public int LOCATE_SAVE_CHANGES_DIALOG_ONBACKPRESSED = 37;
    public int LOCATE_SAVE_CHANGES_DIALOG_ONOPENDRAWER = 38;

    public int All_SWITCHES_TURN_ON_RESET_DONE = 39;

    public int MAX_NUM_VIRTUAL_SWITCH = 40;

    public int MAX_QUEUE_LEVEL_REACHED = 41;

    public int ENABLE_LOCATION_SERVICES = 45;
    public int LOCATION_PERMISSION_NOT_ENABLED = 46;

    public int REMOVE_FROM_FAVOURITES = 47;
    /**
     * FAILED_START_SCENE is 50, while ZONE_SCENE_CREATED below it is 49.
     */
    public  int FAILED_START_SCENE = 50;


    public int ZONE_SCENE_CREATED = 49;
    public int ERROR_FAILED_TO_SAVE_VIRTUALSWITCH_GROUP = 52;

    public int MAXIMUM_SCENE_CREATED = 53;

    public int DELETE_SCENE = 54;

    public int NO_EMPTY_DEVICE_SELECTION = 51;
  
}
