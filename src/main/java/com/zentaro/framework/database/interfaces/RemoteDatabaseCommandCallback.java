/*
 * Receives the response to a database command with the parsed server payload, typed by a schema
 * enum, and the cache status reported for it.
 */
package com.zentaro.framework.database.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

public interface RemoteDatabaseCommandCallback
{
	<T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> payload, DatabaseStatus cache_status);
}
