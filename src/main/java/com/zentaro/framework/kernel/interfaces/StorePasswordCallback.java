/*
 * Single-method callback contract that passes an IOResponse to the implementer for handling.
 */
package com.zentaro.framework.kernel.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * Store password callback.
 */

public interface StorePasswordCallback {

	public void MethodToCallback(IOResponse response);

}
