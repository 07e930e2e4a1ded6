package com.zentaro.framework.group.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.transport.IOResponse;

/**
 * Same arguments as QueryGroupSettingsChangeCallback, but it reports level status changes rather
 * than fade or minimum settings.
 */
public interface QueryGroupStatusChangeCallback
{
	/**
	 * a callback returned by group.QueryGroupStatusChange. It takes parameter 
		response - an IOResponse
		
		group items - an array of cached group item objects whose status values have changed since the client last checked
		
		databaseStatus - a DatabaseStatus that will tell you how up to date the database is   
	 */
	public void MethodToCallback(IOResponse response, GroupItem[] group_items, DatabaseStatus database_status);
}
