/*
 * Protocol objects receive a TransportVisitor and report results through a TransportCallback.
 */
package com.zentaro.framework.transport;

import com.zentaro.framework.mncp.TransportVisitor;

public interface TransportProtocol {
	
	public void Accept(TransportVisitor visitor, TransportCallback callback);
}
