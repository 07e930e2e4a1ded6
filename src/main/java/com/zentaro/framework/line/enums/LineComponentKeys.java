/*
 * Keys for the LineItem supported-component table, each paired with a label string that GetValue
 * returns.
 */
package com.zentaro.framework.line.enums;

public enum LineComponentKeys {

	GROUP ("Group"),
	ROTARY_GROUP ("RotaryGroup"),
	PROTOCOL ("Protocol"),
	DEVICE ("Device"),
	SCENE ("Scene"),
	BASIC_TIMER ("BasicTimer"),
	
	UPDATE_FIRMWARE ("UpdateFirmware");
	
	private String label;
	
	LineComponentKeys(String label)
	{
		this.label = label;
	}
	
	public final String GetValue()
	{
		return this.label;
	}
	
}
