/*
 * Unchecked exception; only its type distinguishes it from other RuntimeExceptions.
 */
package com.zentaro.mncp.timer.exceptions;

public class PayloadTaskNotSet extends RuntimeException
{
	private static final long serialVersionUID = 5319864674249116800L;
}
