/*
 * Unchecked exception for a communication port that cannot be used, optionally carrying a detail
 * message.
 */
package com.zentaro.framework.rs232.exceptions;

public class CommunicationPortNotSupported extends RuntimeException
{
	private static final long serialVersionUID = 7962295455542583357L;

	public CommunicationPortNotSupported()
	{
		super();
	}

	public CommunicationPortNotSupported(String message)
	{
		super(message);
	}

}
