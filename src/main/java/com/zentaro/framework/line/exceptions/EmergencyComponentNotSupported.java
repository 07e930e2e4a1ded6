/*
 * Unchecked exception offering an empty and a message constructor; throwing it needs no throws
 * clause.
 */
package com.zentaro.framework.line.exceptions;

public class EmergencyComponentNotSupported extends RuntimeException {

	private static final long serialVersionUID = -798114351077279483L;

	public EmergencyComponentNotSupported() {
		
		super();
		
	}
	
	public EmergencyComponentNotSupported(String message) {
		
		super(message);
		
	}

}
