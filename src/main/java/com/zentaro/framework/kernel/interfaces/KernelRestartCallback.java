package com.zentaro.framework.kernel.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 *  Kernel specific callback for restarts.
 */

public interface KernelRestartCallback {

	/**
	 * Unlike KernelCallback, this receives only the transport response and no payload object.
	 */
	public void MethodToCallback(IOResponse response);

}
