/*
 * Callback that takes an I/O response and poll details; Scene.PollRefreshFromLine accepts this
 * type.
 */
package com.zentaro.framework.scene.interfaces;

import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.transport.IOResponse;

public interface PollRefreshFromLineCallback
{
	void MethodToCallback(IOResponse response, PollResponse poll_info);
}
