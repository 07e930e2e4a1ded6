/*
 * Receives the list of gateway addresses found by a locate operation.
 */
package com.zentaro.framework.building.interfaces;

import com.zentaro.framework.building.GatewayAddress;

import java.util.List;

public interface LocateGatewayCallback
{
	public void MethodToCallback(List<GatewayAddress> address_list);
}
