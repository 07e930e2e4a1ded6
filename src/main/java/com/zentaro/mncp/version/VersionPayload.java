package com.zentaro.mncp.version;

import java.util.ArrayList;
import java.util.List;

/**
 * Packet layout: default major and minor, a two-byte length, a two-byte checksum, then two bytes
 * per supported version.
 */
public class VersionPayload
{
	private byte[] payload;
	private final List<byte[]> supportedVersions = new ArrayList<byte[]>();
	private final byte defaultMajor = 0;
	private final byte defaultMinor = 0;
	private char payloadLength = (char)0;
	private char checksum = (char)0;
	
	
	/*
	 * the list <byte[]> is my bad, needs to be changed.
	 * 
	 * list should look more like: list<Pair<Byte, byte> > 
	 */
	
	/** 
	 * add a specific supported VersionPayload version
	 */
	
	public boolean AddSupportedMNCPVersion (byte major,byte minor)
	{
		/* TODO: Add checks against double entries for a given version */
		boolean retval = true;
		
		// The cap of 11 versions keeps a generated packet at 6 + 22 = 28 bytes, the size
		// Setpayload accepts.
		if(supportedVersions.size() < 11)
		{
			supportedVersions.add(new byte[] {major,minor});
		}
		else 
			retval = false;
		
		return retval;
	}
	
	/* TODO: This should be the primary function called by the user */
	public boolean AddSupportedMNCPVersion(char version)
	{
		/* TODO: Add checks against double entries for a given version */
		boolean retval = true;
		
		if(supportedVersions.size() < 11)
		{
			// The high byte becomes major and the low byte minor; e.g. 0x0102 becomes {1, 2}.
			supportedVersions.add(new byte[] {(byte)(version >> 8),(byte)(version)});
		}
		else 
			retval = false;
		
		return retval;
	}
		
	public boolean AddSupportedMNCPVersion (ArrayList<byte[]> tempList)
	{
		boolean retVal = true;
		for(byte[] version:tempList)
		{
			// Entries before the cap stay added, so a false return can leave the list partly
			// filled.
			if(supportedVersions.size() < 11)
				supportedVersions.add(version);
			else
			{
				retVal = false;
				break;
			}
		}
		return retVal;
	}
	
	
	public byte[] GeneratePayload ()
	{
		char checksumTemp = (char) 0;
		int fillPosition = 0;
		// Six header bytes plus two per version; e.g. three versions give 12 bytes.
		byte[] temp = new byte[ (supportedVersions.size() << 1) + 6];

		
		temp[fillPosition++] = defaultMajor;
		temp[fillPosition++] = defaultMinor;
		
		payloadLength = (char)temp.length;
		
		temp[fillPosition++] = (byte)(payloadLength >> 8);
		temp[fillPosition++] = (byte)(payloadLength);
		
		byte[][] temp1 = supportedVersions.toArray(new byte[supportedVersions.size()][2]);
		
		for(fillPosition = 0; fillPosition < supportedVersions.size(); fillPosition++)
		{
			temp[(fillPosition << 1) + 6] = temp1[fillPosition][0];
			temp[((fillPosition << 1) + 6) + 1] = temp1[fillPosition][1]; 
		}
		
		
		for(fillPosition = 0; fillPosition < temp.length; fillPosition++)
		{
			// Bytes are signed, so 0xFF adds -1, and the char sum wraps modulo 65536.
			checksumTemp += temp[fillPosition];
		}
		
		// two's complement of the byte sum
		checksum = (char)(checksumTemp ^ 0xFFFFFFFF);
		checksum++;
		
		// Written after summing, so the checksum bytes were still zero when the sum ran.
		temp[4] = (byte)(checksum >> 8);
		temp[5] = (byte)(checksum);
	
		return temp;
	}
	
	/**
	 * Setpayload must be called first; everything after the six header bytes is returned.
	 */
	public byte[] GetMNCPSupportedVersion()
	{
		/* There is overflow on GetMNCPSupportedVersion */
		byte[] temp = new byte[payload.length - 6];
		
		System.arraycopy(payload, 6, temp, 0, temp.length);
		
		return temp;
	}
	
	public boolean Setpayload(byte[] payload_input)
	{
		/* 6 header bytes plus at most 11 two-byte versions */
		boolean retval = true;
		// A copy is stored, so later changes to the caller's array do not reach it.
		if(payload_input.length >= 6 && payload_input.length <= 28)
			payload = payload_input.clone();
		else
			retval = false;
		
		return retval;
	}	
}
