/*
 * Unchecked exception thrown by LineItem.GetEstimatedLineCurrent unless a subclass overrides that
 * method; a message is optional.
 */
package com.zentaro.framework.line.exceptions;

public class GetCurrentLevelNotSupported extends RuntimeException {

	private static final long serialVersionUID = -4800087049209235197L;

	public GetCurrentLevelNotSupported() {
		
		super();
		
	}
	
	public GetCurrentLevelNotSupported(String message) {
		
		super(message);
		
	}
	
}
