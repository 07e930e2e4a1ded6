/*
 * Unchecked exception that LineItem's ClearSelected, IsSelected and TriggerOnSelected throw until
 * a subclass overrides them.
 */
package com.zentaro.framework.line.exceptions;

public class GroupSelectedComponentNotSupported extends RuntimeException {

	private static final long serialVersionUID = -2874210050402783409L;
	
	public GroupSelectedComponentNotSupported() {

		super();
		
	}
	
	public GroupSelectedComponentNotSupported(String message) {

		super(message);

	}

}
