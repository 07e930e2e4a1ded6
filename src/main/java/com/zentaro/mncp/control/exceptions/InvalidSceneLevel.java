/*
 * Unchecked exception with no message; only its type carries meaning.
 */
package com.zentaro.mncp.control.exceptions;

public class InvalidSceneLevel extends RuntimeException {

	private static final long serialVersionUID = -6737354754832777L;

}
