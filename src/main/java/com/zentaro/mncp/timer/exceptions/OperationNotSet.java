/*
 * Unchecked exception that adds nothing beyond its type to RuntimeException.
 */
package com.zentaro.mncp.timer.exceptions;

public class OperationNotSet extends RuntimeException
{
	private static final long serialVersionUID = 3975700845960269791L;
}
