/*
 * Unchecked exception for a group operation a component does not support; callers need not declare
 * it.
 */
package com.zentaro.framework.group.exceptions;

public class GroupComponentNotSupported extends RuntimeException
{
	private static final long serialVersionUID = -4282814816279578819L;

	public GroupComponentNotSupported() {}
	
	public GroupComponentNotSupported(String message)
	{
		super(message);
	}
}
