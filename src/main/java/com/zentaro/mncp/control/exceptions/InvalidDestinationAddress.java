/*
 * Unchecked exception with no message; only its type tells callers what failed.
 */
package com.zentaro.mncp.control.exceptions;

public class InvalidDestinationAddress extends RuntimeException {

	private static final long serialVersionUID = 8403034887817000161L;

}
