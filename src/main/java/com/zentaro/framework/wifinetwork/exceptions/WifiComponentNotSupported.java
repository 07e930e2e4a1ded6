/*
 * Unchecked exception with an optional message; the no-argument form leaves the message null.
 */
package com.zentaro.framework.wifinetwork.exceptions;

public class WifiComponentNotSupported extends RuntimeException {

	private static final long serialVersionUID = -6832000485672552842L;

	public WifiComponentNotSupported(final String arg0) {
		super(arg0);
	}

	public WifiComponentNotSupported() {
	}

}
