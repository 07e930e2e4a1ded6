package com.zentaro.framework.mncp;

import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;

/**
 * Contains data received in response to an MNCP payload, optionally together
 * with the device discovery payload type.
 */ 
public class PayloadResponse {
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(justification = "The value is public and may be used by another class", value = "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
	public DeviceDiscoveryPayloadSpecifier payload_type; // The response from the payload type
	public byte[] data; // The actual data from the payload
	
	/**
	 * @param payload_type Contains the type of the payload
	 * @param data The response data
	 */
	public PayloadResponse ( DeviceDiscoveryPayloadSpecifier payload_type, byte[] data ) {
		this.payload_type = payload_type;
		// Copies the data so later changes to the caller's array do not reach this response. Null
		// data throws NullPointerException.
		this.data = data.clone();
	}
	
	/**
	 * Creates a response without a payload type
	 */
	public PayloadResponse ( byte[] data ) {
		// payload_type stays null for responses created this way.
		this.data = data.clone();
	}
}
