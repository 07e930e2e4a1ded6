/*
 * Unchecked exception with an optional message, so methods throwing it need no throws clause.
 */
package com.zentaro.framework.gateway.exceptions;

public class PopulateDeviceComponentNotSupported extends RuntimeException {
	
	private static final long serialVersionUID = 4484304448290327772L;
	
	public PopulateDeviceComponentNotSupported() {
		super();
	}

	public PopulateDeviceComponentNotSupported(String message) {
		super(message);
	}
	
}
