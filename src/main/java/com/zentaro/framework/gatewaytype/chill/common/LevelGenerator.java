package com.zentaro.framework.gatewaytype.chill.common;

import com.zentaro.framework.database.Database;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;

import java.util.Map;
import java.util.regex.Pattern;

public class LevelGenerator {
	
	public static final int STATUS_INDEX = 0;
	public static final int LEVEL_INDEX = 1;
	
	/**
	 * Combines every device's stored status and level into one area Level; a device without a
	 * readable record stops the loop and makes the area unknown.
	 */
	public static Level GetLevel(DeviceItem[] device_list, Database database) { 
		
		LevelStatusValues status = LevelStatusValues.UNKNOWN;
		int max_level = 0;
		// Minimum starts at 255 and maximum at 0, so the first counted level sets both.
		int min_level = 255;
		int level_total = 0;
		int level_count = 0;
		boolean emergency = false;
		boolean attention_required = false;
		
		for(DeviceItem device : device_list) {
			
			// NOTE: retrieve the devices status and level from the local database
			String status_and_level = null;
			Device status_level_enum = Device.Status;
			Map<Integer, Map<String, String>> device_record = 
					database.GetLocalIntIndex(ChillGatewaySchema.Device, 
											  status_level_enum, 
											  device.GetID());
			// The record is keyed by device ID, then by column name; a missing entry leaves the
			// string null.
			if(device_record.containsKey(device.GetID())) {
				if(device_record.get(device.GetID()).containsKey(status_level_enum.name())) {
					status_and_level = device_record.get(device.GetID()).get(status_level_enum.name());
				}
			} 
			
			// NOTE: translate the status and level string to its integer components
			Integer[] status_level_values = null;
			// NOTE: check the string contained an value
			if(status_and_level != null && status_and_level.equals("") == false) {
				// NOTE: split the string by the '.' character
				String[] parts = status_and_level.split(Pattern.quote("."));
				// NOTE: check the string was split into its sub parts
				if(parts.length >= 2) {
					// Stored as "status.level", for example "136.200" gives status 136 and level
					// 200; both must be 0-255, and parts after the second are ignored.
					Integer[] status_and_level_int = new Integer[2];
					// NOTE: convert the level string to its integer value
					Integer level_value = MacoStringHandler.StringToInt(parts[1]);
					// NOTE: check the level value is within a valid range
					if(level_value != null && level_value >= 0 && level_value <= 255) {
						status_and_level_int[LEVEL_INDEX] = level_value;
						// NOTE: convert the status string to its integer value
						Integer status_value = MacoStringHandler.StringToInt(parts[0]);
						// NOTE: check the status value is within a valid range
						if(status_value != null && status_value >= 0 && status_value <= 255) {
							status_and_level_int[STATUS_INDEX] = status_value;
							status_level_values = status_and_level_int;
						}
					} 
				} 
			}
			
			// NOTE: check the string was parsable
			if(status_level_values == null) {
				// Unknown results report level 255 with attention set, but keep emergency from
				// devices already read.
				return new Level(255, 
								 emergency,
								 true, 
								 LevelStatusValues.UNKNOWN);
			} else {
				// NOTE: set the status and level value of the device
				Integer status_value = status_level_values[STATUS_INDEX];
				Integer level_value = status_level_values[LEVEL_INDEX];
				// NOTE: check the status flags (0x08 emergency, 0x77 faults needing attention)
				emergency |= (status_value & 0x08) == 0x08;
				// Mask 0x77 includes bit 0x10, so status 0x10 on its own also sets attention.
				attention_required |= (status_value & 0x77) > 0;
				// NOTE: retrieve the range of the light from the device
				int max_dali_level = device.DALI().GetMaxLevel();
				// A value of -1 for either bound means the lamp range is unknown.
				int min_dali_level = device.DALI().GetMinLevel();
				// NOTE: determine if the device is in an unknown state (flag 0x10)
				if((status_value & 0x10) == 0x10) {
					// NOTE: device status state unknown so the current status is kept
				// NOTE: determine if the lamp level can be read
				} else if(max_dali_level == -1 ||
						  min_dali_level == -1 ||
						  level_value == 255) {
					// A device with flag 0x10 skips this branch, so it counts toward neither the
					// status nor the average.
					return new Level(255, 
									 emergency,
									 true, 
									 LevelStatusValues.UNKNOWN);
				} else {
					// NOTE: determine the state of this device from its level
					LevelStatusValues device_status;
					// Level 0 is tested first, so OFF wins even when the minimum level is 0;
					// maximum is tested before minimum.
					if(level_value == 0) {
						device_status = LevelStatusValues.OFF;
					} else if(level_value >= max_dali_level) {
						device_status = LevelStatusValues.MAX_LEVEL;
					} else if(level_value <= min_dali_level) {
						device_status = LevelStatusValues.MIN_LEVEL;
					} else {
						device_status = LevelStatusValues.ARC_LEVEL;
					}
					// NOTE: a running fade (flag 0x80) marks the area as dimming
					if((status_value & 0x80) == 0x80) {
						// DIMMING is never replaced by later devices.
						status = LevelStatusValues.DIMMING;
					} else if(status == LevelStatusValues.UNKNOWN) {
						status = device_status;
					} else if(status != LevelStatusValues.DIMMING && status != device_status) {
						// For example, OFF followed by MAX_LEVEL gives MIXED.
						status = LevelStatusValues.MIXED;
					}
					if(level_value < min_level) { min_level = level_value; }
					if(level_value > max_level) { max_level = level_value; }
					level_total += level_value;
					++level_count;
				}
				
			}
		
		}
		
		// NOTE: determine the actual level of the area
		if(status == LevelStatusValues.UNKNOWN) {
			// Also reached for an empty list or when every device had flag 0x10, which keeps the
			// division below from running with level_count 0.
			return new Level(255, 
							 emergency,
							 true, 
							 LevelStatusValues.UNKNOWN);
		} else if(max_level - min_level > 5) {
			// A spread over 5, such as 100 and 110, has no single level, so 255 is reported and
			// ARC_LEVEL becomes MIXED.
			if(status != LevelStatusValues.DIMMING) {
				if(status == LevelStatusValues.ARC_LEVEL) {
					return new Level(255, 
									 emergency,
									 attention_required, 
									 LevelStatusValues.MIXED);
				} else { 
					return new Level(255, 
									 emergency,
									 attention_required, 
									 status);
				}
			} else { 
				return new Level(255, 
								 emergency,
								 attention_required, 
								 status);
			}
		} else {
			// With a spread of 5 or less the integer mean is used, so 100, 102 and 105 give 102.
			return new Level(level_total / level_count, 
							 emergency,
							 attention_required, 
							 status);
		}
		
	}

}
