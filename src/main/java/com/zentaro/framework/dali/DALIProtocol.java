/*
 * Sends DALI commands through one Transport held under a fixed key, and registers a DALIPayload
 * for the RAW_DALI payload type with that transport's MNCP. DALICommand serialises a command
 * object, while RAWDALICommand sends the caller's bytes as given. Both offer the payload to every
 * component protocol of the transport and wrap the caller's callback so replies are decoded.
 */
package com.zentaro.framework.dali;

import com.zentaro.framework.dali.exceptions.ExceededPayloadSize;
import com.zentaro.framework.mncp.TransportVisitor;
import com.zentaro.framework.protocol.FieldProtocol;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.Transport;
import com.zentaro.framework.transport.TransportProtocol;
import com.zentaro.framework.visitor.CommandVisitor;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;
import com.zentaro.mncp.sci.DALIPayload;
import com.zentaro.mncp.sci.DALIPayloadCommand;

import java.util.Collection;
import java.util.HashMap;

public class DALIProtocol implements FieldProtocol
{
	/**
	 * The only key ever stored in transports, so the map holds a single entry.
	 */
	private static final Integer transportId = 0;
	
	private HashMap<Integer, Transport> transports = new HashMap<Integer, Transport>();
	
	public DALIProtocol(Transport transport)
	{
		this.transports.put(DALIProtocol.transportId, transport);
		
		transport.MNCP().RegisterPayload(PayloadType.RAW_DALI.value, new DALIPayload());
	}
	
	@Override
	public void Accept(CommandVisitor visitor, CommandCallback callback)
	{
		// Double dispatch: the visitor picks its DALIProtocol overload.
		visitor.Visit(this, callback);
	}
	
	public boolean DALICommand(DALIPayloadCommand payloadcommand, CommandCallback callback)
	{
		Transport transport = this.transports.get(DALIProtocol.transportId);
		Collection<TransportProtocol> protocols = transport.GetComponentList().values();
		byte[] payload = payloadcommand.GeneratePayload();
		
		// Each component gets its own TransportVisitor and its own wrapper around the same
		// callback; the method returns true whatever they do.
		for(TransportProtocol protocol : protocols)
			protocol.Accept(new TransportVisitor(payload), new DALICommandCallback(callback));
		
		return true;
	}

	public boolean RAWDALICommand(byte[] data, CommandCallback callback)
	{
		// Up to 10 bytes are accepted; 11 or more throw before anything is sent.
		if(data.length > 10)
			throw new ExceededPayloadSize();
		else
		{
			Transport transport = this.transports.get(DALIProtocol.transportId);
			
			for(TransportProtocol protocol : transport.GetComponentList().values())
				protocol.Accept(new TransportVisitor(data), new RAWDALICommandCallback(callback));
		}
		
		return true;
	}

}
