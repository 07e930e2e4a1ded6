/*
 * Unchecked exception type with no state beyond its serialization ID.
 */
package com.zentaro.mncp.database.exceptions;

public class CommandNotDefined extends RuntimeException
{
	private static final long	serialVersionUID	= -2726829326538915589L;
}
