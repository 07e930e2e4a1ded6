/*
 * Parses a response packet whose first byte is a response code, and records in valid_packet
 * whether parsing succeeded. A WIFI_VERSION response decodes the remaining bytes as a UTF-8
 * version string. An AVAILABLE_WLAN response reads the remaining bytes as consecutive WLAN records
 * and turns each into a WiFiWLANItem in wlanItems. An unknown code, any other code followed by
 * data, or a malformed record clears valid_packet. Parsing stops at the first bad record and keeps
 * the items read before it.
 */
package com.zentaro.mncp.wifi;

import com.zentaro.mncp.wifi.enums.WiFiResponseCodeValues;
import com.zentaro.mncp.wifi.enums.WiFiSecurityValues;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class WiFiPayloadResponse
{
	/* TODO: I KNOW THIS IS BAD AND NOT TYPESAFE, THIS NEEDS TO BE CHANGED TO BREAK IT DOWN PROPERLY */
	public byte response_code;
	/**
	 * Starts true and is only ever cleared, never set back.
	 */
	public boolean valid_packet = true;
	
	
	private WiFiResponseCodeValues responseCodeValue;
	private String wifiVersion;
	private byte[] payload;
	private List<WiFiWLANItem> wlanItems = new ArrayList<WiFiWLANItem>();
	/**
	 * Read position within payload while WLAN records are parsed.
	 */
	private int offset;

	/* ####################################### */
	private int rssi;
	/**
	 * Scratch values refilled for each record; each item gets its own copies of the arrays.
	 */
	private byte[] ssid;
	private byte[] bssid;
	private WiFiSecurityValues security;
	private byte securityValue;

	private int channel;
	/* ###################################### */
	
	public WiFiPayloadResponse(final byte[] response)
	{
		/* TODO: This part is very ugly, needs to be redone */
		
		if(response == null)
		{
			/* TODO: We should throw a strong exception here for null pointer */
			valid_packet = false;
		}
		else if(response.length == 0)
		{
			// An empty response has no response code, so nothing is parsed.
			valid_packet = false;
		}
		else
		{
			/* we break up the pointer here and nail down response code for safety checks */
			responseCodeValue = findResponseCode(response[0]);
			// For an unknown code, findResponseCode has already cleared valid_packet and returned
			// INVALID_STATE.
			response_code = responseCodeValue.GetResponseCodeValue();
			
			// A one-byte response has no payload to parse, so valid_packet keeps the result of the
			// code lookup.
			if(response.length > 1)
			{
				switch(responseCodeValue)
				{
					case WIFI_VERSION:
					{
						payload = new byte[response.length -1];
						System.arraycopy(response, 1, payload, 0, response.length - 1);
						wifiVersion = new String(payload,Charset.forName("UTF-8"));
						break;
					}
					case AVAILABLE_WLAN:
					{
						payload = new byte[response.length -1];
						System.arraycopy(response, 1, payload, 0, response.length - 1);
						offset = 0;	
						parseWlanItems ();
						
						break;
					}
					default :
						{
							valid_packet = false;
							break;
						}
				}
			}
		}
	}
	
	private void parseWlanItems ()
	{
		// Each record is rssi, ssid length n, n ssid bytes, 6 bssid bytes, a security byte and a
		// channel byte, so it takes 10 + n bytes; for example, n = 4 takes 14.
		do
		{
			boolean WifiSecurityTypeFound = false;
			
			/* rssi and ssid length */
			if(payload.length - offset < 2)
			{
				valid_packet = false;
				return;
			}
			
			// The byte keeps its sign, so 0xC4 reads as -60.
			rssi = (int) payload[offset];
			offset++;
			

			// A length byte of 0x80 or more reads as negative and is rejected, as is any length
			// above 32. The check also requires the ssid plus 8 more bytes to remain, so the later
			// copies stay in bounds.
			byte ssidLength = payload[offset];
			offset++;
			
			/* ssid, 6 bssid bytes, security and channel */
			if(ssidLength >= 0 && ssidLength <= 32 && payload.length - offset >= ssidLength + 8)
			{
				ssid = new byte[ssidLength];
				System.arraycopy(payload, offset, ssid, 0, ssidLength);
				offset+= ssidLength;
			}
			else
			{
				valid_packet = false;
				return;
			}
			
			bssid = new byte[6];
			System.arraycopy(payload, offset, bssid, 0, 6);
			offset += 6;
			
			// The record is accepted only if this byte matches a WiFiSecurityValues entry; offset
			// moves past it only on a match.
			securityValue = payload[offset];
			
			for(WiFiSecurityValues value: WiFiSecurityValues.values())
			{
				if(securityValue == value.GetSecurityValue())
				{
					security = value;
					offset++;
					WifiSecurityTypeFound = true;
					break;
				}
			}
			
			if(!WifiSecurityTypeFound)
			{
				valid_packet = false;
				return;
			}
			
			// Masked so the channel reads from 0 to 255 and is never negative.
			channel = (int)payload[offset] & 0xFF;
			offset++;
			
			// The loop repeats while bytes remain, so a trailing partial record fails a length
			// check and clears valid_packet.
			wlanItems.add(new WiFiWLANItem(response_code,rssi, ssid, bssid, security, channel));
		}
		while(offset < payload.length);
	}
	
	/**
	 * Linear search over the enum; with no match it clears valid_packet and returns INVALID_STATE,
	 * so the result is never null.
	 */
	private WiFiResponseCodeValues findResponseCode (byte response_code)
	{
		for(WiFiResponseCodeValues value:WiFiResponseCodeValues.values())
		{
			if(value.GetResponseCodeValue() == response_code)
				return value;
		}
		
		valid_packet = false;
		return WiFiResponseCodeValues.INVALID_STATE;
	}
	
	public List<WiFiWLANItem> GetWLANItemList()
	{
		// Returns the internal list itself, not a copy.
		return this.wlanItems;
	}
	
	public String GetWifiVersion ()
	{
		return this.wifiVersion;
	}
}
