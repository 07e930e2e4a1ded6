package com.zentaro.mncp.wifi;

import com.zentaro.mncp.version.PayloadFactory;

import java.util.Arrays;

public class WiFiPayload implements PayloadFactory
{
	public static final byte DEFAULT_MAJOR = 1;
	public static final byte DEFAULT_MINOR = 0;

	@Override
	public boolean HasVersion(char version_input)
	{
		/*
		 * This comparison is a bit enforcing in terms of, there needs
		 * to be an entry inside the payload control info packet that
		 * specifically says version of Wifi Payload is supported.
		 * 
		 */
		byte[] verison_matcher = {DEFAULT_MAJOR,DEFAULT_MINOR};
		// The mask keeps the high byte as major and the cast keeps the low byte as minor, so only
		// 0x0100 matches.
		byte[] temp = {(byte)((version_input >> 8) & (int)0xFF),(byte)(version_input)};
		
		return Arrays.equals(temp, verison_matcher);
	}
}
