/*
 * Unchecked exception signalling a failed connection, so callers need not declare or catch it.
 */
package com.zentaro.framework.rs232.exceptions;

public class FailedToConnect extends RuntimeException
{
	private static final long serialVersionUID = 8432282960331360374L;

	public FailedToConnect()
	{
		super();
	}

	public FailedToConnect(String message)
	{
		super(message);
	}

}
