/*
 * Unchecked exception with an optional message, so callers need not declare it in a throws clause.
 */
package com.zentaro.framework.gateway.exceptions;

public class GatewayLabelComponentNotSupported extends RuntimeException {
	
	private static final long serialVersionUID = -8843201145890295564L;
	
	public GatewayLabelComponentNotSupported() {
		super();
	}

	public GatewayLabelComponentNotSupported(String message) {
		super(message);
	}
	
}
