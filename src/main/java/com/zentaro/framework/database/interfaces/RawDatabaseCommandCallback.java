/*
 * Receives a database command's transport response together with its raw payload bytes.
 */
package com.zentaro.framework.database.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface RawDatabaseCommandCallback
{
	void MethodToCallback(IOResponse response, byte[] payload);
}
