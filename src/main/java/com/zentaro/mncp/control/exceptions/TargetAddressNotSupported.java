/*
 * Unchecked exception thrown by GetProccessedTarget when a target's address fails its range check.
 */
package com.zentaro.mncp.control.exceptions;

public class TargetAddressNotSupported extends RuntimeException {

	private static final long serialVersionUID = 6392687165643562667L;

}
