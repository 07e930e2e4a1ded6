/*
 * Enumerates the gateway components, each bound to a fixed lowercase key string.
 */
package com.zentaro.framework.gateway.enums;

public enum GatewayComponentKeys {

	TRANSPORT				("transport"),
	CONTROL					("control"),
	DATABASE				("database"),
	INFORMATION				("information"),
	FILE					("file"),
	WIFI_NETWORK			("wifi_network"),
	LINE					("line"),
	ACKME_WIFI				("ackme_wifi"),
	KERNEL					("kernel");
	
	/**
	 * This is set once by the constructor, and GetValue returns it.
	 */
	private String key_value;
	private GatewayComponentKeys(String key_value) { this.key_value = key_value; }
	public final String GetValue() { return key_value; }
	
}
