/*
 * Receives the response, the group's level and the database status for
 * GroupItem.QueryCurrentLevel.
 */
package com.zentaro.framework.group.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.transport.IOResponse;

public interface QueryGroupLevelCallback 
{
	public void MethodToCallback(IOResponse response, Level group_levels, DatabaseStatus database_status);
}
