/*
 * Reports whether a two-byte version value matches the device-discovery version 1.0 given by the
 * two constants.
 */
package com.zentaro.mncp.devicediscovery;

import com.zentaro.mncp.version.PayloadFactory;

import java.util.Arrays;

public class DeviceDiscoveryPayload implements PayloadFactory
{
	public static final byte	DEFAULT_MAJOR		= 0x01;
	public static final byte	DEFAULT_MINOR		= 0x00;
	
	@Override
	public boolean HasVersion(char currentVersion)
	{
		byte[] defaultVersion = new byte[ 2];
		
		defaultVersion[ 0] = DEFAULT_MAJOR;
		defaultVersion[ 1] = DEFAULT_MINOR;
		
		byte[] currentBytes = new byte[ 2];
		
		// The high byte is taken as the major and the low byte as the minor version, so 0x0100
		// matches and 0x0001 does not.
		currentBytes[ 0] = (byte) ((currentVersion >> 8) & 0xFF);
		currentBytes[ 1] = (byte) ((currentVersion >> 0) & 0xFF);
		
		return Arrays.equals(
				defaultVersion,
				currentBytes);
	}
}
