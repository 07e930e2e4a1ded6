/*
 * Stores one DALI setting value for a single address, a group or a rotary group. StoreSettings
 * uses DatabaseUpdateHandler to write the value into a Device column for each address, and the
 * result comes back in DatabaseStoreCallback. On success, RestoreTargetStarter restores the target
 * through the control component, and RestoreHandlerCallback then starts a DaliSettingsVerifier. A
 * failure reaching DatabaseVerifyCallback restarts the whole chain, up to three runs in total.
 * Failures at the store or restore step go straight to the StoreSettingsCallback without a retry.
 */
package com.zentaro.framework.gatewaytype.chill.common;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gatewaytype.chill.common.interfaces.StoreSettingsCallback;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.enums.TargetInformationType;
import com.zentaro.mncp.control.enums.TargetType;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;

public class StoreDaliSettingsHandler {
	
	/**
	 * Counts failed verifications across restarts; nothing resets it, so one instance allows three
	 * runs in total.
	 */
	private int attempts = 0;
	private final Communication communication;
	private final int[] addresses;
	private final TargetType targetType;
	private final int targetId;
	private final int settingId;
	private final Device device;
	private final TargetInformationType informationType;
	private final StoreSettingsCallback callback;

	public void DatabaseStoreCallback(IOResponse response, DatabaseStatus status) {
		
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
			callback.MethodToCallback(response, status);
		} else {
			// The status from the write phase is not passed on; a later restore failure is
			// reported as OUT_OF_SYNC.
			new RestoreTargetStarter(this.communication.Control(), 
									 targetType, 
									 targetId, 
									 informationType, 
									 this).start();
		}
		
	}
	
	public void RestoreHandlerCallback(IOResponse response) {
		
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
			callback.MethodToCallback(response, DatabaseStatus.OUT_OF_SYNC);
		} else {
			// The verifier receives the same column, value and addresses that were written.
			new DaliSettingsVerifier(this.communication.Database(),
                                     device,
                                     settingId,
                                     addresses,
                                     this).requestSettings();
		}
		
	}
	
	/**
	 * In the single-address form, the address is both the one row written and the id of the target
	 * restored.
	 */
	public StoreDaliSettingsHandler(Communication communication,
									int address,
									int setting_id,
									Device database_column,
									TargetInformationType information_type,
									StoreSettingsCallback callback) {
		this(communication, 
			 new int[] { address }, 
			 TargetType.SINGLE_DALI_ADDRESS, 
			 address, 
			 setting_id, 
			 database_column, 
			 information_type, 
			 callback);
	}
	
	/**
	 * Writes a row for each device ID in the group but restores the group by its own ID; an empty
	 * group skips straight to the restore step.
	 */
	public StoreDaliSettingsHandler(Communication communication,
									GroupItem group,
									int setting_id,
									Device database_column,
									TargetInformationType information_type,
									StoreSettingsCallback callback) {
		this(communication, 
			 extractIds(group.GetDeviceList()),
			 TargetType.SINGLE_DALI_GROUP, 
			 group.GetID(), 
			 setting_id, 
			 database_column, 
			 information_type, 
			 callback);
	}
	
	public StoreDaliSettingsHandler(Communication communication,
			                        RotaryGroupItem group,
			                        int setting_id,
			                        Device database_column,
			                        TargetInformationType information_type,
			                        StoreSettingsCallback callback) {
		this(communication, 
			 extractIds(group.GetDeviceList()),
			 TargetType.SINGLE_ROTARY_GROUP, 
			 group.GetID(), 
			 setting_id, 
			 database_column, 
			 information_type, 
			 callback);
	}
	
	private StoreDaliSettingsHandler(Communication communication,
                                     int[] addresses,
                                     TargetType targetType,
                                     int targetId,
                                     int settingId,
                                     Device database_column,
                                     TargetInformationType information_type,
                                     StoreSettingsCallback callback) {
		this.communication = communication;
		this.addresses = addresses;
		this.targetType = targetType;
		this.targetId = targetId;
		this.settingId = settingId;
		this.device = database_column;
		this.informationType = information_type;
		this.callback = callback;
	}

	/**
	 * Copies device IDs in list order, which sets the order of the database writes.
	 */
	private static int[] extractIds(DeviceItem[] devices) {
		int[] ids = new int[devices.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = devices[i].GetID();
		}
		return ids;
	}
	
	/**
	 * Example: failures with attempts at 0 and then 1 restart StoreSettings twice; a third failure
	 * makes attempts 3 and is reported to the caller.
	 */
	public void DatabaseVerifyCallback(IOResponse response, DatabaseStatus status) {
		
		// NOTE: verify the response
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
			// NOTE: increment the number of attempts made
			if(++attempts < 3) {
				StoreSettings();
			} else {
				// NOTE: failure so return the callback
				callback.MethodToCallback(response, status); 
			}
		} else {
			// NOTE: success
			callback.MethodToCallback(response, status); 
		}
		
	}
	
	/**
	 * Each call restarts the full write, restore and verify chain with a new
	 * DatabaseUpdateHandler.
	 */
	public void StoreSettings() {
		new DatabaseUpdateHandler(this.communication.Database(),
                                  device,
                                  settingId,
                                  addresses,
                                  this).start();
	}
	
}
