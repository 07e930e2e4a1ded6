/*
 * Receives a raw control command's response and its reply bytes.
 */
package com.zentaro.framework.control;

import com.zentaro.framework.transport.IOResponse;

public interface RawControlCallback
{
	public void MethodToCallback(IOResponse response, byte[] data);
}
