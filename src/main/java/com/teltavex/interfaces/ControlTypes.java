/*
 * Integer codes for group and device control types, plus enums that wrap the same values so that
 * getType turns an enum back into its stored int.
 */
package com.teltavex.interfaces;

public interface ControlTypes {
	
	public static final int GROUP_CONTROL_TYPE_RELAY = 0;
	public static final int GROUP_CONTROL_TYPE_SCENE_SWITCH = 3;
	
	
	public static final int DEVICE_CONTROL_TYPE_RELAY = 0;
	public static final int DEVICE_CONTROL_TYPE_LED = 1;
	public static final int DEVICE_CONTROL_TYPE_ROTARYGROUP_RELAY = 3 ;
	public static final int DEVICE_CONTROL_TYPE_ROTARYGROUP_LED = 4 ;
	public static final int DEVICE_CONTROL_TYPE_SCENE_SWITCH = 5;
	
	  public enum GroupControlType{
			/**
			 * LED and MASTER_SWITCH take the literals 1 and 2, which have no named constants.
			 * Group SCENE_SWITCH is 3, while the device value is 5.
			 */
			RELAY( GROUP_CONTROL_TYPE_RELAY), LED(1), MASTER_SWITCH(2), SCENE_SWITCH(GROUP_CONTROL_TYPE_SCENE_SWITCH);
		  int type; 
		  GroupControlType(int type) {
			this.type = type;
		}
		  
		  public int getType() {
			return type;
		}
	  };
	  
	  public enum DeviceControlType {
		  	RELAY(DEVICE_CONTROL_TYPE_RELAY),
		  	LED(DEVICE_CONTROL_TYPE_LED),
		  	/**
		  	 * EDIT_SWITCH's 2 has no named constant, and ROTARYGROUP_RELAY shares the value 3 with
		  	 * the group scene switch.
		  	 */
		  	EDIT_SWITCH(2),
		  	ROTARYGROUP_RELAY(DEVICE_CONTROL_TYPE_ROTARYGROUP_RELAY),
		  	ROTARYGROUP_LED(DEVICE_CONTROL_TYPE_ROTARYGROUP_LED) ,
		  	SCENE_SWITCH(DEVICE_CONTROL_TYPE_SCENE_SWITCH) ;
		  int type ;  
		  DeviceControlType(int type){
			  this.type = type ;
		  }
		  
		  public int getType() {
			return type;
		}
	  };
}
