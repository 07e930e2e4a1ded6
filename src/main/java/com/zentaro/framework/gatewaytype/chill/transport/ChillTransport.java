/*
 * Builds a Transport for a gateway from its information and embedded database, then registers an
 * MNCP and an RS232 component once the base Transport constructor has finished.
 */
package com.zentaro.framework.gatewaytype.chill.transport;

import com.zentaro.framework.building.GatewayInformation;
import com.zentaro.framework.database.interfaces.EmbeddedDatabase;
import com.zentaro.framework.transport.Transport;

/******************** Class Definition **********************/
public class ChillTransport extends Transport
{
	/******************** Constructors **********************/
	//Primary Constructor  
	public ChillTransport(GatewayInformation gateway_information, EmbeddedDatabase database)
	{
		super(gateway_information, database);

		RegisterMNCP(ComponentType.MNCP);
		RegisterRS232(ComponentType.RS232);
	}
}
