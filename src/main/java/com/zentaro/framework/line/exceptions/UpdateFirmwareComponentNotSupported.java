/*
 * Unchecked exception thrown by LineItem's UpdateFirmware and PollUpdateFirmware unless a subclass
 * overrides them, message optional.
 */
package com.zentaro.framework.line.exceptions;

public class UpdateFirmwareComponentNotSupported extends RuntimeException {

	private static final long serialVersionUID = 335493322125183200L;
	
	public UpdateFirmwareComponentNotSupported() {

		super();
		
	}
	
	public UpdateFirmwareComponentNotSupported(String message) {

		super(message);

	}

}
