/*
 * Single-method callback contract that hands an implementer an IOResponse together with the
 * KernelPayloadServer object it relates to.
 */
package com.zentaro.framework.kernel.interfaces;

import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.kernel.KernelPayloadServer;

/**
 * Kernel generic callback.
 */

public interface KernelCallback {

	public void MethodToCallback(IOResponse response, KernelPayloadServer object);

}
