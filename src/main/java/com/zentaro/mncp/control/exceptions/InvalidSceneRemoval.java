/*
 * Unchecked exception that adds only a serialization id to RuntimeException.
 */
package com.zentaro.mncp.control.exceptions;

public class InvalidSceneRemoval extends RuntimeException {

	private static final long serialVersionUID = 7111945690212045591L;

}
