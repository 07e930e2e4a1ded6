/*
 * Unchecked exception for an unsupported scene component, with an optional detail message passed
 * to RuntimeException.
 */
package com.zentaro.framework.scene.exceptions;

public class SceneComponentNotSupported extends RuntimeException
{
	private static final long serialVersionUID = -3078929193398315447L;

	public SceneComponentNotSupported()
	{
		super();
	}

	public SceneComponentNotSupported(String message)
	{
		super(message);
	}

}
