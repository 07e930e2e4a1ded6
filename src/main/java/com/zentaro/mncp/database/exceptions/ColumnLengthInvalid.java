/*
 * Message-less RuntimeException subtype, so methods may throw it undeclared.
 */
package com.zentaro.mncp.database.exceptions;

public class ColumnLengthInvalid extends RuntimeException
{
	private static final long	serialVersionUID	= -1069690303712511666L;
}
