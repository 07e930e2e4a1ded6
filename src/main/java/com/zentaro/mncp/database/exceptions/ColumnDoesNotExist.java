/*
 * Unchecked, message-less exception; callers need not declare it in throws clauses.
 */
package com.zentaro.mncp.database.exceptions;

public class ColumnDoesNotExist extends RuntimeException
{
	private static final long	serialVersionUID	= -2516583008775822131L;
}
