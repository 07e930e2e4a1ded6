/*
 * Unchecked exception with no fields beyond its serialization id.
 */
package com.zentaro.mncp.control.exceptions;

public class InvalidGroupOperation extends RuntimeException {

	private static final long serialVersionUID = -8655702953604664819L;

}
