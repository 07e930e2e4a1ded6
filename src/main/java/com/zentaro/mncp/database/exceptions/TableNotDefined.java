/*
 * Unchecked exception type; as a RuntimeException, it needs no throws declaration.
 */
package com.zentaro.mncp.database.exceptions;

public class TableNotDefined extends RuntimeException
{
	private static final long	serialVersionUID	= 3505780648506082554L;
}
