/*
 * Unchecked exception for an unsupported RS232 component, built with or without a detail message.
 */
package com.zentaro.framework.rs232.exceptions;

public class RS232ComponentNotSupported extends RuntimeException
{
	private static final long serialVersionUID = 154925010922895719L;

	public RS232ComponentNotSupported()
	{
		super();
	}

	public RS232ComponentNotSupported(String message)
	{
		super(message);
	}

}
