/*
 * Unchecked exception carrying no message or cause, since only the default constructor exists.
 */
package com.zentaro.framework.control.exceptions;

public class ExceededPayloadSize extends java.lang.RuntimeException
{
	private static final long serialVersionUID = 4492458126556544245L;

}
