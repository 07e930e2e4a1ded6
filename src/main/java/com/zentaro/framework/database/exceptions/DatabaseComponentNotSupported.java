/*
 * Unchecked exception for a database component that is not supported, built with or without a
 * message.
 */
package com.zentaro.framework.database.exceptions;

public class DatabaseComponentNotSupported extends RuntimeException
{
	private static final long serialVersionUID = 3394888609239087630L;

	public DatabaseComponentNotSupported()
	{
		super();
	}

	public DatabaseComponentNotSupported(String message)
	{
		super(message);
	}
}
