/*
 * RuntimeException subtype with no declared constructor, so only the no-argument form exists.
 */
package com.zentaro.mncp.database.exceptions;

public class RowDoesNotExist extends RuntimeException
{
	private static final long	serialVersionUID	= 1054695062325406905L;

}
