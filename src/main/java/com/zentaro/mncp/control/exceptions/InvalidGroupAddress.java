/*
 * Unchecked marker exception; it carries no message, cause or extra state.
 */
package com.zentaro.mncp.control.exceptions;

public class InvalidGroupAddress extends RuntimeException {

	private static final long serialVersionUID = 3809798883321408874L;

}
