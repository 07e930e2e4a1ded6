/*
 * Receives only the response of Group.RefreshFromLine.
 */
package com.zentaro.framework.group.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface RefreshLineCallback
{
	public void MethodToCallback(IOResponse response);
}
