/*
 * Unchecked exception type with no fields or messages of its own.
 */
package com.zentaro.mncp.timer.exceptions;

public class DelayOutOfBounds extends RuntimeException
{
	private static final long serialVersionUID = 6598857700161465073L;
}
