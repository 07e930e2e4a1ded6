/*
 * Unchecked exception offering only the implicit no-argument constructor and no message.
 */
package com.zentaro.mncp.database.exceptions;

public class SchemaNotDefined extends RuntimeException
{
	private static final long	serialVersionUID	= -2191376572941582374L;
}
