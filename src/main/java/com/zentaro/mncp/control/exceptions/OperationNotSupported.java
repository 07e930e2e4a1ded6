/*
 * Unchecked exception with no fields beyond its serialization id.
 */
package com.zentaro.mncp.control.exceptions;

public class OperationNotSupported extends RuntimeException {

	private static final long serialVersionUID = 4143343228529719712L;

}
