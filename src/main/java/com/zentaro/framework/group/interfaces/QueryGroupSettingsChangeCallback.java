package com.zentaro.framework.group.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.transport.IOResponse;

/**
 * Unlike QueryGroupCallback, this callback also delivers the changed GroupItem objects, not only a
 * status.
 */
public interface QueryGroupSettingsChangeCallback
{
	/**
	 * a callback returned by group.QuerySettingsChange. It takes parameter 
		response - an IOResponse
		
		groups - an array of cached group objects whose values have changed since the client last checked
		
		databaseStatus - a DatabaseStatus that will tell you how up to date the database is.
	 */
	public void MethodToCallback(IOResponse response, GroupItem[] groups, DatabaseStatus database_status);
}
