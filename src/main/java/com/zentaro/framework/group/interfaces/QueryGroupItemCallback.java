/*
 * Receives the response and database status for GroupItem.QuerySettings; it carries no group data
 * itself.
 */
package com.zentaro.framework.group.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

public interface QueryGroupItemCallback
{
	public void MethodToCallback(IOResponse response, DatabaseStatus  database_status);
}
