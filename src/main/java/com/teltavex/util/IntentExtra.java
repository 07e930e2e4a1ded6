/*
 * String keys whose values equal their own constant names, plus two int constants, EDIT_PRESET and
 * CLOSE_ZONESCENE. Fields declared in an interface are implicitly public, static and final, so
 * code reads them as IntentExtra.GROUP_ID or inherits them by implementing the interface.
 */
package com.teltavex.util;

public interface IntentExtra {
	/**
	 * EDIT_PRESET is an int, not a key string, and its value 5 differs from CLOSE_ZONESCENE's 2,
	 * so the two stay distinct wherever they are compared.
	 */
	public final int EDIT_PRESET = 5;

	public final String SELECTED_PRESET = "SELECTED_PRESET";
	public final String RESET_MODE = "RESET_MODE";
	public final String RESET_CLIPSAL_DONE = "RESET_CLIPSAL_DONE";
	public final String IDENTIFIED_CLIPSAL_HUB = "IDENTIFIED_CLIPSAL_HUB";
	public final String IDENTITY_SWITCH = "IDENTITY_SWITCH";
	public final String REBOOT_GATEWAY_DONE = "REBOOT_GATEWAY_DONE";
	public final String REBOOT_GATEWAY_FAILED = "REBOOT_GATEWAY_FAILED";
	public final String INVALID_ROTARY_GROUP = "INVALID_ROTARY_GROUP";
	public final String PRESET0_ICON = "PRESET0_ICON";
	public final String PRESET1_ICON = "PRESET1_ICON";
	public final String PRESET2_ICON = "PRESET2_ICON";
	public final String PRESET3_ICON = "PRESET3_ICON";
	public final String FILTER_TYPE = "FILTER_TYPE";
	public final String LINE_ID = "LINE_ID";
	public final String LOCATE_GATEWAY = "LOCATE_GATEWAY";
	public final String CURRENT_PAGE_BG = "CURRENT_PAGE_BG";
	public final String CURRENT_ICON = "CURRENT_ICON";
	public final String CURRENT_STATUS = "CURRENT_STATUS";
	public final String CONTINUE_LOADING = "CONTINUE_LOADING";

	/**
	 * Each value repeats its name, so the side that writes a value and the side that reads it must
	 * both use the same constant for the lookup to match.
	 */
	public final String GROUP_ID = "GROUP_ID";
	public final String GROUP_LABEL = "GROUP_LABEL";
	public final String ICON_ID = "ICON_ID";
	public final String ICON_TYPE = "ICON_TYPE";
	public final String PAGE_DELETED = "PAGE_DELETED";
	public final String LAUNCHED_FROM_FAVORITES = "LAUNCHED_FROM_FAVORITES";
	public final String IS_EDITED = "IS_EDITED";
	public final String SELECTED_ID = "SELECTED_ID";
	public final String PAGE_ID = "PAGE_ID";
	public final String DELETE_PRESET = "DELETE_PRESET";
	public final String DELETE_PRESET_ARRAY = "DELETE_PRESET_ARRAY";
	public final String PRESET_WIDTH = "PRESET_WIDTH";

	public final int CLOSE_ZONESCENE = 2;
}
