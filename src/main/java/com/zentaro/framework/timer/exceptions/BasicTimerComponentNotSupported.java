package com.zentaro.framework.timer.exceptions;

/**
 * Exception thrown when trying to invoke an un-invented function
 * @see BasicTimer
 *
 */
public class BasicTimerComponentNotSupported extends RuntimeException {

	/**
	 * Unused variable for serialization
	 */
	private static final long serialVersionUID = 211366734120485234L;
	
	/**
	 * Called with no message, default
	 */
	public BasicTimerComponentNotSupported() {
		// Extends RuntimeException, so it is unchecked and callers need not declare or catch it.
		super();
	}

	/**
	 * Called with string message
	 * @param string
	 */
	public BasicTimerComponentNotSupported(String string) {
		super(string);
	}
}
