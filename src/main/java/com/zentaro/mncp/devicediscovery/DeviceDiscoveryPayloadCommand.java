/*
 * Builds a device-discovery request as an ordered byte list: the command byte first, then any
 * argument byte. GeneratePayload flattens the list into an array in insertion order.
 */
package com.zentaro.mncp.devicediscovery;

import com.zentaro.mncp.devicediscovery.enums.CommandNumber;
import com.zentaro.mncp.devicediscovery.exceptions.InvalidData;
import com.zentaro.mncp.devicediscovery.exceptions.MissingDataInformation;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceDiscoveryPayloadCommand
{
	private List< Byte>					payloadBytes	= new ArrayList<>();
	
	public DeviceDiscoveryPayloadCommand(CommandNumber command)
	{
		switch (command)
		{
			// This command needs an argument, so the one-argument constructor rejects it instead
			// of emitting a bare command byte.
			case QUERY_PAYLOAD_TYPE_VERSION:
				throw new MissingDataInformation();
			default:
				payloadBytes.add( command.GetCommand());
		}
	}
	
	public DeviceDiscoveryPayloadCommand(CommandNumber command,
			int value)
	{
		payloadBytes.add( command.GetCommand());
		
		byte[] valueBytes = ByteBuffer.allocate(
				Integer.BYTES).putInt(
						value).array();
		
		switch (command)
		{
			case QUERY_PAYLOAD_TYPE_VERSION:
				// The int is split big-endian, so only values 0 to 255 fit the single argument
				// byte: 5 gives 00 00 00 05 and appends 0x05, while 256 gives 00 00 01 00 and
				// throws.
				if ((valueBytes[ 0] != 0)
						|| (valueBytes[ 1] != 0) || (valueBytes[ 2] != 0))
				{
					throw new InvalidData();
				}
				else
				{
					payloadBytes.add( valueBytes[ 3]);
				}
				break;
			default:
				// TODO DATA EXCEPTION
				break;
		}
	}
	
	public byte[] GeneratePayload()
	{
		byte[] payload = new byte[ payloadBytes.size()];
		
		int position = 0;

		for (Iterator< Byte> it = payloadBytes.iterator(); it.hasNext(); position++)
		{
			payload[ position] = it.next();
		}
		
		return payload;
	}
}
