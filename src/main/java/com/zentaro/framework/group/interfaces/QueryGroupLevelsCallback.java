package com.zentaro.framework.group.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

/**
 * Carries no level values itself; only the response and the database status are passed.
 */
public interface QueryGroupLevelsCallback 
{
	/**
	 * a callback returned by group.QueryGroupLevels. It takes parameter 
	 * response - an IOResponse
	 * databaseStatus - a DatabaseStatus that will tell you how up to date the database is. 
	 */ 
	public void MethodToCallback(IOResponse response, DatabaseStatus database_status);
}
