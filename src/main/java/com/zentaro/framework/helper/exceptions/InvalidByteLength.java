/*
 * Checked exception thrown by MacoByteHandler's ByteArrayTo conversions for null or oversized
 * arrays.
 */
package com.zentaro.framework.helper.exceptions;

public class InvalidByteLength extends Exception
{
	private static final long	serialVersionUID	= 6028243436974389709L;
}
