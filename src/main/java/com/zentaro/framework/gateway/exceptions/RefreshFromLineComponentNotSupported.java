/*
 * Unchecked exception that can be built with or without a message, so no throws clause is needed.
 */
package com.zentaro.framework.gateway.exceptions;

public class RefreshFromLineComponentNotSupported extends RuntimeException {
	
	private static final long serialVersionUID = -4899018727460010182L;
	
	public RefreshFromLineComponentNotSupported() {
		super();
	}

	public RefreshFromLineComponentNotSupported(String message) {
		super(message);
	}
	
}
