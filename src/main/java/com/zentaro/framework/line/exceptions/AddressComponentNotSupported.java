/*
 * Unchecked exception that LineItem's AddressNew, CheckForNewDevices and PollAddressNew throw
 * unless a subclass overrides them.
 */
package com.zentaro.framework.line.exceptions;

public class AddressComponentNotSupported extends RuntimeException {

	private static final long serialVersionUID = -7905926701999321388L;
	
	public AddressComponentNotSupported() {

		super();
		
	}
	
	public AddressComponentNotSupported(String message) {

		super(message);

	}

}
