/*
 * Holds one scanned network from an AVAILABLE_WLAN response: response code, signal strength, SSID
 * and BSSID bytes, security type and channel. All are public fields set once by the constructor.
 */
package com.zentaro.mncp.wifi;

import com.zentaro.mncp.wifi.enums.WiFiSecurityValues;

public class WiFiWLANItem
{
	/**
	 * Each annotation suppresses the FindBugs unread-public-field warning for the field below it.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
	public int RSSI;

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
	public byte response_code;

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
	public byte[] SSID;
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
	public byte[] BSSID;
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
	public WiFiSecurityValues security;
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
	public int channel;
	
	public WiFiWLANItem(byte response_code, int RSSI, byte[] SSID, byte[] BSSID, WiFiSecurityValues security, int channel)
	{
		this.response_code = response_code;
		this.RSSI = RSSI;
		// The arrays are cloned, so later changes to the caller's arrays do not alter this item.
		this.SSID = SSID.clone();
		this.BSSID = BSSID.clone();
		this.security = security;
		this.channel = channel;
	}
}
