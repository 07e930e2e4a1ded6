/*
 * Unchecked exception type; it defines no constructors, fields or messages.
 */
package com.zentaro.mncp.timer.exceptions;

public class TimerIDOutOfBounds extends RuntimeException
{
	private static final long serialVersionUID = 7791882796838327069L;
}
