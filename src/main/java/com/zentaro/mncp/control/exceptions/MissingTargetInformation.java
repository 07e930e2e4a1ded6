/*
 * Unchecked exception; its type alone identifies the failure.
 */
package com.zentaro.mncp.control.exceptions;

public class MissingTargetInformation extends RuntimeException {

	private static final long serialVersionUID = -174886556324671188L;

}
