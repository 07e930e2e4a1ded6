/*
 * Stateless unchecked exception; its serialVersionUID pins the serialized class version.
 */
package com.zentaro.mncp.database.exceptions;

public class TableDoesNotExist extends RuntimeException
{
	private static final long	serialVersionUID	= -4912495220877692106L;
}
