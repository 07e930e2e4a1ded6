/*
 * Unchecked exception for an unsupported MNCP component, so callers need not declare it.
 */
package com.zentaro.framework.mncp.exceptions;

public class MNCPComponentNotSupported extends RuntimeException {
	private static final long serialVersionUID = -53540846404860471L;

	public MNCPComponentNotSupported() {
	}

	public MNCPComponentNotSupported(String message) {
		super(message);
	}

}
