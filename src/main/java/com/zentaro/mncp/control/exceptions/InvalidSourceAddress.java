/*
 * Unchecked marker exception with no message, cause or extra state.
 */
package com.zentaro.mncp.control.exceptions;

public class InvalidSourceAddress extends RuntimeException {

	private static final long serialVersionUID = 2894629658445066169L;

}
