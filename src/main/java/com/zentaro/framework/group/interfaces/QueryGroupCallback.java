/*
 * Receives the response and database status for Group.QueryGroupList and Group.QuerySettings,
 * which both use this callback type.
 */
package com.zentaro.framework.group.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

//Interfaces

public interface QueryGroupCallback
{
	public void MethodToCallback(IOResponse response, DatabaseStatus database_status);
}
