/*
 * Unchecked exception; callers tell it apart only by its type.
 */
package com.zentaro.mncp.control.exceptions;

public class InvalidSceneIndex extends RuntimeException {

	private static final long serialVersionUID = 1932890457478541759L;

}
