/*
 * Callback that receives an MNCPReceivedEvent wrapping a received MNCP frame.
 */
package com.zentaro.framework.mncp.listeners;

import java.util.EventListener;

public interface MNCPReceivedListener extends EventListener {
	public void ResponseReceived(MNCPReceivedEvent u);

}
