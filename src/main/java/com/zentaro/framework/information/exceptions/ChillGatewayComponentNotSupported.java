/*
 * Unchecked exception, with an optional message, thrown by the default Information.ChillGateway
 * implementation.
 */
package com.zentaro.framework.information.exceptions;

public class ChillGatewayComponentNotSupported extends RuntimeException
{
	private static final long	serialVersionUID	= 5710833253466205820L;

	public ChillGatewayComponentNotSupported()
	{
		
	}
	
	public ChillGatewayComponentNotSupported(final String message)
	{
		super(message);
	}
}
