/*
 * Holds a payload type with its major and minor version bytes. It can be built from either a
 * PayloadType or that type's raw byte value.
 */
package com.zentaro.mncp.devicediscovery;

import com.zentaro.mncp.devicediscovery.enums.PayloadType;

public class DeviceDiscoveryPayloadSpecifier
{
	private PayloadType	payloadType;
	private byte		majorVersion;
	private byte		minorVersion;
	
	public DeviceDiscoveryPayloadSpecifier(byte type, byte majorVersion,
			byte minorVersion)
	{
		// Unknown type bytes fall back to DEVICE_DISCOVERY. The loop has no break, so if several
		// types share a byte, the last declared one wins.
		this.payloadType = PayloadType.DEVICE_DISCOVERY;

		for (PayloadType pt : PayloadType.values())
		{
			// TODO essucht auch den Standardbyte Typ.
			if (type == pt.value)
			{
				this.payloadType = pt;
			}
		}
		
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}
	
	public DeviceDiscoveryPayloadSpecifier(PayloadType type, byte majorVersion,
			byte minorVersion)
	{
		this.payloadType = type;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}
	
	public byte GetPayloadMajorVersion()
	{
		return this.majorVersion;
	}
	
	public byte GetPayloadMinorVersion()
	{
		return this.minorVersion;
	}
	
	/**
	 * Returns the type's raw byte rather than the enum constant.
	 */
	public byte GetPayloadType()
	{
		return this.payloadType.value;
	}
}
