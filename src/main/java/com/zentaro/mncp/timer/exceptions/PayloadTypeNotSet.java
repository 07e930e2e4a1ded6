/*
 * Unchecked exception carrying no data beyond what RuntimeException provides.
 */
package com.zentaro.mncp.timer.exceptions;

public class PayloadTypeNotSet extends RuntimeException
{
	private static final long serialVersionUID = -9162288284967996514L;

}
