/*
 * Holds one WiFi network's identity and settings: SSID, BSSID, channel, security type, pass key
 * and an average signal strength. They are filled from a scan item or set one by one, and can then
 * be handed to a WiFiHandler to connect. Getters and setters for the byte arrays work on copies,
 * so a caller cannot change the stored values through an array it holds. Connecting only works
 * when a handler was given at construction.
 */
package com.zentaro.framework.wifinetwork;

import com.zentaro.framework.wifinetwork.interfaces.WiFiHandler;
import com.zentaro.mncp.wifi.WiFiWLANItem;
import com.zentaro.mncp.wifi.enums.WiFiSecurityValues;

import java.io.Serializable;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "SE_BAD_FIELD", justification = "All fields passed integration testing when serializing.")
public class WiFiNetwork implements Serializable {
	private static final long serialVersionUID = 2343176982993229938L;

	private int channel;
	private int rssiAverage;
	/**
	 * Only the scan-item constructor sets this, so HasRSSIAverage can tell a real reading of 0
	 * from no reading at all.
	 */
	private boolean rssiPresent = false;
	private byte[] bssid;
	private byte[] passKey;
	private byte[] ssid;
	private WiFiSecurityValues securityType;

	protected WiFiHandler wifi_handler;

	public WiFiNetwork() {
	}

	public WiFiNetwork(final WiFiHandler wifi_handler) {
		// Delegates with a null item, so only the handler is set and every network field keeps its
		// default.
		this(null, wifi_handler);
	}

	public WiFiNetwork(final WiFiWLANItem wlanItem) {
		// A null item leaves all fields at their defaults and rssiPresent false. The BSSID and
		// SSID arrays from the item are stored as given, not copied.
		if (wlanItem != null) {
			this.rssiAverage = wlanItem.RSSI;
			this.rssiPresent = true;
			this.bssid = wlanItem.BSSID;
			this.ssid = wlanItem.SSID;
			this.channel = wlanItem.channel;
			this.securityType = wlanItem.security;
		}
	}

	public WiFiNetwork(final WiFiWLANItem wlanItem, final WiFiHandler wifi_handler) {
		this(wlanItem);
		this.wifi_handler = wifi_handler;
	}

	public boolean ConnectToNetwork() {
		// Returns false without a handler; otherwise returns the handler's result for the current
		// SSID, security and key, any of which may still be null.
		return wifi_handler != null ?
				wifi_handler.ConnectToNetwork(this.ssid, this.securityType, this.passKey) : false;
	}

	public byte[] GetBSSID() {
		return this.bssid != null ? this.bssid.clone() : null;
	}

	public int GetChannel() {
		// Zero means no channel was set, so it is reported as -1.
		return this.channel != 0 ? this.channel : -1;
	}

	public byte[] GetPassKey() {
		return this.passKey != null ? this.passKey.clone() : null;
	}

	public int GetRSSIAverage() {
		return this.rssiAverage;
	}

	public int GetRSSIMinimum() {
		return 0;
	}

	public byte[] GetSSID() {
		return this.ssid != null ? this.ssid.clone() : null;
	}

	/**
	 * Return the security type.
	 * 
	 * @return one of the WiFiSecurityValues
	 */
	public WiFiSecurityValues GetSecurityType() {
		return this.securityType != null ? this.securityType : null;
	}

	public boolean HasRSSIAverage() {
		return this.rssiPresent;
	}

	public boolean HasRSSIMinimum() {
		return false;
	}

	public boolean SetChannel(final int channel) {
		boolean success = false;

		// Make sure the channel is valid
		if (0 < channel && 12 > channel) {
			// Only channels 1 to 11 pass; for example 0 or 12 returns false and the previous
			// channel is kept.
			this.channel = channel;
			success = true;
		}

		return success;
	}

	public boolean SetPassKey(final byte[] key) {
		// Keys of 8 to 32 bytes are stored as a copy. Any other length returns false, and a null
		// key throws NullPointerException at the length check.
		boolean success = false;

		// Make sure the key is valid
		if (8 <= key.length && 32 >= key.length) {
			this.passKey = key.clone();
			success = true;
		}

		return success;
	}

	public void SetSSID(final byte[] ssid) {
		// Stores a copy, and a null argument throws NullPointerException.
		this.ssid = ssid.clone();
	}

	public void SetSecutityType(final WiFiSecurityValues security) {
		this.securityType = security;
	}

	public boolean SetToCurrentNetwork() {
		boolean success = false;


		return success;
	}
}
