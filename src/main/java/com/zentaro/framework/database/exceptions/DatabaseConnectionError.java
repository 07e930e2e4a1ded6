/*
 * Unchecked exception for a failed database connection, built with or without a message.
 */
package com.zentaro.framework.database.exceptions;

public class DatabaseConnectionError extends RuntimeException
{
	private static final long serialVersionUID = 3983014657808587172L;

	public DatabaseConnectionError()
	{
		super();
	}

	public DatabaseConnectionError(String message)
	{
		super(message);
	}
}
