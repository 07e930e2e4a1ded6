/*
 * Unchecked exception thrown by LineItem's DestroyAddresses and PollDestroyAddresses unless a
 * subclass overrides those methods, message optional.
 */
package com.zentaro.framework.line.exceptions;

public class DestroyAddressComponentNotSupported extends RuntimeException {

	private static final long serialVersionUID = 1888410910660847869L;
	
	public DestroyAddressComponentNotSupported() {

		super();
		
	}
	
	public DestroyAddressComponentNotSupported(String message) {

		super(message);

	}

}
