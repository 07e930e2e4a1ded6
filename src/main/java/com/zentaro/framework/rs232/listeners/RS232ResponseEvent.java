/*
 * Event that carries a response byte array from its source. The bytes are cloned on the way in and
 * on the way out, so neither the sender nor any listener can change another's copy; a null
 * response throws at construction.
 */
package com.zentaro.framework.rs232.listeners;

import java.util.EventObject;

public class RS232ResponseEvent extends EventObject
{
	private static final long serialVersionUID = 1143185494772934297L;
	private byte[] commandResponse;

	public RS232ResponseEvent(Object source, byte[] response)
	{
		super(source);
		commandResponse = response.clone();
	}

	public byte[] GetCommandResponse()
	{
		return commandResponse.clone();
	}

}
