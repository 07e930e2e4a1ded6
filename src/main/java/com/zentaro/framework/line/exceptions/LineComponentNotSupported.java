/*
 * Unchecked exception with an empty and a message constructor, so callers need not declare it.
 */
package com.zentaro.framework.line.exceptions;

public class LineComponentNotSupported extends RuntimeException {

	private static final long serialVersionUID = -4667503052019464074L;
	
	public LineComponentNotSupported() {

		super();
		
	}
	
	public LineComponentNotSupported(String message) {

		super(message);

	}

}
