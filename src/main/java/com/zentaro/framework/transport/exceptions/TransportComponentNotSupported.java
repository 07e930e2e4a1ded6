package com.zentaro.framework.transport.exceptions;

/**
 * Exception thrown when a transport component is not supported
 *
 */
public class TransportComponentNotSupported extends RuntimeException {

	/**
	 * Unused variable for serialization
	 */
	private static final long serialVersionUID = 8834993159473902810L;
	
	/**
	 * Unchecked, so it may be thrown from any method without a throws clause.
	 */
	public TransportComponentNotSupported() {
		super();
	}
	
	public TransportComponentNotSupported(String string) {
		super(string);
	}
	
}
