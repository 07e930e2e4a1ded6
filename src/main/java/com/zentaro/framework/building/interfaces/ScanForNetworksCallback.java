/*
 * Receives the response of a WiFi network scan together with the list of networks it found.
 */
package com.zentaro.framework.building.interfaces;

import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.wifinetwork.WiFiNetwork;

import java.util.List;

public interface ScanForNetworksCallback
{
	public void MethodToCallback(IOResponse ior, List<WiFiNetwork> wifi_network_list);
}
