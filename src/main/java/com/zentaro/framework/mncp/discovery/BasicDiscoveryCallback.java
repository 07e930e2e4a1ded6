/*
 * Receives a discovery's status and its result set, which is null on failure.
 */
package com.zentaro.framework.mncp.discovery;

import com.zentaro.framework.transport.IOResponse;

public interface BasicDiscoveryCallback {
	void MethodToCallback(IOResponse cmd_result, BasicDiscoveryResultSet results);
}
