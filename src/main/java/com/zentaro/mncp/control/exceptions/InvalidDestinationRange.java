/*
 * Unchecked exception that adds only a serialization id to RuntimeException.
 */
package com.zentaro.mncp.control.exceptions;

public class InvalidDestinationRange extends RuntimeException {

	private static final long serialVersionUID = -362095039762379003L;

}
