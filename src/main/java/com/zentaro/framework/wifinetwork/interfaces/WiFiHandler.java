/*
 * Contract used to join a network by SSID, security type and key, and to scan for visible WLAN
 * items.
 */
package com.zentaro.framework.wifinetwork.interfaces;

import com.zentaro.mncp.wifi.WiFiWLANItem;
import com.zentaro.mncp.wifi.enums.WiFiSecurityValues;

import java.util.List;

public interface WiFiHandler {
	boolean ConnectToNetwork(byte[] ssid, WiFiSecurityValues security, byte[] key);

	List<WiFiWLANItem> ScanForNetworks();
}
