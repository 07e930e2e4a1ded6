/*
 * Passes a clear-selected result on to a TriggerOnSelectedCallback, together with the trigger
 * value fixed at construction, so the receiver gets the response paired with that value.
 */
package com.zentaro.framework.gatewaytype.chill.line;

import com.zentaro.framework.line.interfaces.ClearSelectedCallback;
import com.zentaro.framework.line.interfaces.TriggerOnSelectedCallback;
import com.zentaro.framework.transport.IOResponse;

final class TriggerOnSelectedAdapter implements ClearSelectedCallback
{
	private final TriggerOnSelectedCallback callback;
	private final int value;

	public TriggerOnSelectedAdapter(final TriggerOnSelectedCallback callback, final int value)
	{
		this.callback = callback;
		this.value = value;
	}

	@Override
	public final void MethodToCallback(final IOResponse response)
	{
		callback.MethodToCallback(response, value);
	}
}
