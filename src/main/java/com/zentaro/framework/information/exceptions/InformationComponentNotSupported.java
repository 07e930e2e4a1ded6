/*
 * Unchecked exception carrying an optional message, so callers need not declare or catch it.
 */
package com.zentaro.framework.information.exceptions;

public class InformationComponentNotSupported extends RuntimeException
{
	private static final long	serialVersionUID	= -1402402026209174568L;

	public InformationComponentNotSupported()
	{
		
	}
	
	public InformationComponentNotSupported(final String message)
	{
		super(message);
	}
}
