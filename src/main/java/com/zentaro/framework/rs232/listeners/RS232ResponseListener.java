/*
 * Callback contract for receiving events that carry RS232 command response bytes.
 */
package com.zentaro.framework.rs232.listeners;

import java.util.EventListener;

public interface RS232ResponseListener extends EventListener
{
	void ResponseReceived(RS232ResponseEvent event);

}
