/*
 * Unchecked exception carrying no message; it adds nothing beyond RuntimeException.
 */
package com.zentaro.mncp.database.exceptions;

public class ColumnFilterNotDefined extends RuntimeException
{
	private static final long	serialVersionUID	= -2403654541509897696L;
}
