package com.zentaro.framework.dali.exceptions;

/**
 * Exception thrown when the payload to be sent exceeds the device's maximum payload size.
 */
public class ExceededPayloadSize extends RuntimeException
{
	/**
	 * Fixed serialization id, so serialized instances stay compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = -5952685559072561750L;
	
	/**
	 * Constructs a new ExceededPayloadSize exception with no specific detail message.
	 */
	public ExceededPayloadSize()
	{
		super();
	}
}
