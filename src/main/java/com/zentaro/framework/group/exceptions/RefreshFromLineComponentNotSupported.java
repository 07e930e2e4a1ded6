/*
 * Unchecked exception that Group.PollRefreshFromLine and Group.RefreshFromLine throw
 * unconditionally in Group instead of returning a result.
 */
package com.zentaro.framework.group.exceptions;

/******************** Exception Definition **********************/
public class RefreshFromLineComponentNotSupported extends RuntimeException 
{
	private static final long serialVersionUID = 5026472722651574915L;

	//Constructors
	public RefreshFromLineComponentNotSupported() 
	{
		super();
	}

	public RefreshFromLineComponentNotSupported(String message) 
	{
		super(message);
	}

}
