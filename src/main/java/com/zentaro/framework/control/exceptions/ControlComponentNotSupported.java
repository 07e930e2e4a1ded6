/*
 * Unchecked exception for an unsupported control component, built with or without a detail
 * message.
 */
package com.zentaro.framework.control.exceptions;

public class ControlComponentNotSupported extends java.lang.RuntimeException
{
	private static final long serialVersionUID = 6046066629849794317L;

	public ControlComponentNotSupported()
	{
		super();
	}
	
	public ControlComponentNotSupported(String message)
	{
		super(message);
	}
}
