package com.zentaro.mncp.devicediscovery.exceptions;

/**
 * Attempts to read to or from a buffer where the data is inaccessible.
 * 
 *
 */
public class MissingDataInformation extends RuntimeException {
	private static final long serialVersionUID = -174886556324671188L;
}
