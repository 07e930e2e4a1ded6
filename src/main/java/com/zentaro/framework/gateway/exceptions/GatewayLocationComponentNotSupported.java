/*
 * Unchecked exception with only the default constructor, so it carries no message.
 */
package com.zentaro.framework.gateway.exceptions;

public class GatewayLocationComponentNotSupported extends RuntimeException {
	
	private static final long serialVersionUID = 9090995015776999342L;
	
}
