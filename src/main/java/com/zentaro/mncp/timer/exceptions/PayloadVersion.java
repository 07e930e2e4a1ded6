/*
 * Stores a major and minor number and returns them as a new two-byte array, keeping only the low
 * eight bits of each.
 */
package com.zentaro.mncp.timer.exceptions;

public class PayloadVersion
{
	private int major;
	private int minor;
	
	public PayloadVersion (int major, int minor)
	{
		this.major = major;
		this.minor = minor;
	}
	
	public byte[] GetByteValues ()
	{
		byte[] temp = new byte[2];
		
		temp[0] |= major;
		temp[1] |= minor;
		
		return temp.clone();
	}
}
