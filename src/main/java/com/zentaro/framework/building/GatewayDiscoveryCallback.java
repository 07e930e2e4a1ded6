/*
 * Handles the reply to a discovery request for one gateway address. On success it converts the
 * discovered bytes into gateway information. It then takes one of three paths: refresh a gateway
 * already in the building's serial-keyed gateway list, reject a new one when the list is not
 * empty, or create, register and cache a new gateway. Each branch ends with one call to the
 * add-gateway callback, carrying a response code and either the gateway or null.
 */
package com.zentaro.framework.building;

import com.zentaro.framework.building.interfaces.AddGatewayCallback;
import com.zentaro.framework.database.interfaces.EmbeddedDatabase;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.helper.MacoByteHandler;
import com.zentaro.framework.helper.exceptions.InvalidByteLength;
import com.zentaro.framework.mncp.discovery.BasicDiscoveryCallback;
import com.zentaro.framework.mncp.discovery.BasicDiscoveryResultSet;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.enums.schema.Local.LocalSchema;
import com.zentaro.mncp.database.enums.schema.Local.tables.LocalGateways;

final class GatewayDiscoveryCallback implements BasicDiscoveryCallback
{
	/**
	 * Supplies the host, port and server password copied into the gateway information, and the
	 * cache flag that picks the database.
	 */
	private GatewayAddress address;
	private AddGatewayCallback callback;
	private Building building;

	public GatewayDiscoveryCallback(GatewayAddress _address, AddGatewayCallback _callback, Building _building)
	{
		this.address = _address;
		this.callback = _callback;
		this.building = _building;
	}

	@Override
	public final void MethodToCallback(IOResponse response, BasicDiscoveryResultSet discovered)
	{
		if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			GatewayInformation gi = buildGatewayInformation(this.address, discovered);
			
			// A null result means a byte field of the discovery reply had the wrong length, which
			// is reported as UNKNOWN_ERROR.
			if (gi == null)
			{
				this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
			}
			else
			{
				// The serial number decides whether this is a re-discovery of a gateway the
				// building already holds.
				Gateway g = this.building.gateway_list.get(gi.serial_number);
				
				if (g != null)
				{
					// The known gateway's transport is pointed at the newly found host and port
					// first; the same values are then stored in its local gateway table.
					g.Transport().MNCP().UpdateHostAndPort(gi.host, gi.port_number);
					g.Database().SetLocal(LocalSchema.LocalGateways, LocalGateways.Host, g.GetID(), gi.host);
					g.Database().SetLocal(LocalSchema.LocalGateways, LocalGateways.PortNumber, g.GetID(), Integer.toString(gi.port_number));
					g.Database().SetLocal(LocalSchema.LocalGateways, LocalGateways.ArticleNumber, g.GetID(), Long.toString(gi.article_number));
					g.Database().SetLocal(LocalSchema.LocalGateways, LocalGateways.FirmwareVersion, g.GetID(), MacoByteHandler.ByteArrayToDelimitedString(gi.firmware_version, "."));
					
					this.callback.MethodToCallback(new IOResponse(IOResponseCodes.GATEWAY_ALREADY_ADDED), g);
				}
				else
				{
					// A different gateway is already registered, so any non-empty list blocks the
					// add and the list holds at most one entry through this path.
					if (this.building.gateway_list.size() > 0)
					{
						this.callback.MethodToCallback(new IOResponse(IOResponseCodes.MAXIMUM_SUPPORTED_GATEWAYS), null);
					}
					else
					{
						EmbeddedDatabase db;
						
						// The address's cache flag picks a cached database over a memory-only one
						// for the new gateway.
						if (this.address.cache)
							db = this.building.database_factory.GetCachedDatabase();
						else
							db = this.building.database_factory.GetMemoryDatabase();

						Gateway gw = this.building.GetNewGateway(gi, db);
						
						// GetNewGateway returning null leaves this false and is reported as
						// GATEWAY_NOT_SUPPORTED.
						boolean gateway_initialised = false;
						
						if (gw != null)
						{
							this.building.gateway_list.put(gi.serial_number, gw);
							gw.StoreInCache();
							gateway_initialised = true;
						}						
						
						if (gateway_initialised)
						{
							// The original successful response is passed on together with the
							// gateway just stored under its serial number.
							this.callback.MethodToCallback(response, this.building.gateway_list.get(gi.serial_number));
						}
						else
						{
							this.callback.MethodToCallback(new IOResponse(IOResponseCodes.GATEWAY_NOT_SUPPORTED), null);
						}
					}
				}
			}				
		}
		else
		{
			// A failed discovery passes its own response through unchanged, with no gateway.
			this.callback.MethodToCallback(response, null);
		}
	}
	
	/**
	 * Any InvalidByteLength from the frame size, article number or serial number conversion aborts
	 * the build and returns null. The firmware bytes are cloned so the stored version does not
	 * share the discovery result's array.
	 */
	private GatewayInformation buildGatewayInformation(GatewayAddress address, BasicDiscoveryResultSet discovered)
	{
		GatewayInformation gi = null;
		
		try
		{
			gi = new GatewayInformation(address.host);
			gi.port_number = address.port_number;
			gi.SetServerPassword(address.GetServerPassword());
			gi.maximum_frame_size = MacoByteHandler.ByteArrayToShort(discovered.frame_size);
			gi.article_number = MacoByteHandler.ByteArrayToLong(discovered.article_number);
			gi.serial_number = MacoByteHandler.ByteArrayToLong(discovered.serial_number);
			gi.building_id = this.building.building_id;
			gi.firmware_version = discovered.firmware_version.clone();
		}
		catch (InvalidByteLength e)
		{
			gi = null;
		}
		
		return gi;
	}
}
