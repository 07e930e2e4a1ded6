/*
 * Unchecked exception with no state beyond its serial version id.
 */
package com.zentaro.mncp.timer.exceptions;

public class PayloadVersionNotSet extends RuntimeException
{
	private static final long serialVersionUID = 6936585109062293979L;
}
