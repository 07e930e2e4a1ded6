/*
 * Callback that receives DebugEvent objects through its DebugMessage method.
 */
package com.zentaro.framework.mncp.listeners;

import java.util.EventListener;

public interface DebugListener extends EventListener {
	void DebugMessage(DebugEvent u);
}
