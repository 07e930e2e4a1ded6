package com.zentaro.mncp.devicediscovery.exceptions;

/**
 * Attempts to read/write to or from a buffer the incorrect amount of data.
 * 
 *
 */
public class InvalidData extends RuntimeException {
	private static final long serialVersionUID = -7680966901151572157L;
}
