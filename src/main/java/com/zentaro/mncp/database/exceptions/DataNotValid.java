/*
 * Unchecked exception with only a fixed serialVersionUID for serialization.
 */
package com.zentaro.mncp.database.exceptions;

public class DataNotValid extends RuntimeException
{

	private static final long	serialVersionUID	= -7958150604719785541L;

}
