/*
 * Receives the result of a kernel restart and discards it, because MethodToCallback has an empty
 * body.
 */
package com.teltavex.callbacks;

import com.zentaro.framework.kernel.interfaces.KernelRestartCallback;
import com.zentaro.framework.transport.IOResponse;

public class RebootGatewayCallback implements KernelRestartCallback {


	@Override
	public void MethodToCallback(IOResponse response) {
	}

}
