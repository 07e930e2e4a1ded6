package com.zentaro.mncp.core.exceptions;

/**
 * This Exception is thrown when an unsupported mncp version is requested
 */
public class UnsupportedMNCPVersion extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it; the fixed id keeps serialized forms compatible.
	 */
	private static final long serialVersionUID = 1457222184894176090L;

}
