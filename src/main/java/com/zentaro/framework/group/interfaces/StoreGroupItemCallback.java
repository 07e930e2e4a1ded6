/*
 * Receives the response and database status for the GroupItem Store methods for fade, type, icon
 * and label.
 */
package com.zentaro.framework.group.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

public interface StoreGroupItemCallback
{
	public void MethodToCallback(IOResponse response, DatabaseStatus database_status);
}
