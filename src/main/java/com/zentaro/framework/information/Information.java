/*
 * Abstract base whose default ChillGateway always throws ChillGatewayComponentNotSupported and
 * whose GetComponentList returns a new, empty map on each call.
 */
package com.zentaro.framework.information;

import com.zentaro.framework.chillgatewayinfo.ChillGatewayInfo;
import com.zentaro.framework.gateway.enums.GatewayComponentKeys;
import com.zentaro.framework.information.exceptions.ChillGatewayComponentNotSupported;

import java.util.HashMap;

public abstract class Information
{
	public ChillGatewayInfo ChillGateway()
	{
		throw new ChillGatewayComponentNotSupported();
	}
	
	public HashMap<GatewayComponentKeys, int[]> GetComponentList()
	{
		return new HashMap<>();
	}
}
