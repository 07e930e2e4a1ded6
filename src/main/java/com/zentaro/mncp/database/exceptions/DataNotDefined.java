/*
 * Plain RuntimeException subtype; catching RuntimeException also catches it.
 */
package com.zentaro.mncp.database.exceptions;

public class DataNotDefined extends RuntimeException
{
	private static final long	serialVersionUID	= -6693078633643482167L;
}
