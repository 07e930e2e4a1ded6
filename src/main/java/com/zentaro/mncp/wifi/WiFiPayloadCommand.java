/*
 * Builds the bytes of a WiFi command: one command byte, optionally followed by one target byte or
 * by the UTF-8 bytes of a string. Each constructor stores the command and calls classifyCommand.
 * That call resets payloadBytes, appends the command byte and records which kind of target the
 * command takes. The constructor then appends its target only if that kind matches, and throws
 * CannotSetTargetOnWiFiCommandTarget otherwise. GetWifiPayloadCommand copies the collected bytes
 * into a fresh array.
 */
package com.zentaro.mncp.wifi;

import com.zentaro.mncp.wifi.enums.WiFiCommandValues;
import com.zentaro.mncp.wifi.enums.WiFiCommitValues;
import com.zentaro.mncp.wifi.enums.WiFiTargetChannelValues;
import com.zentaro.mncp.wifi.enums.WiFiTargetNetworkValues;
import com.zentaro.mncp.wifi.exceptions.CannotSetTargetOnWiFiCommandTarget;
import com.zentaro.mncp.wifi.exceptions.MissingTargetData;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class WiFiPayloadCommand
{
	private final WiFiCommandValues command;
	/**
	 * Bytes in send order; after classifyCommand, index 0 always holds the command byte.
	 */
	private final ArrayList<Byte> payloadBytes = new ArrayList<Byte>();
	
	/**
	 * Set by classifyCommand; at most one of these four flags is true for any command.
	 */
	private boolean hasNetworkTarget = false;
	private boolean hasChannelTarget = false;
	private boolean hasCommitTarget = false;
	private boolean hasStringTarget = false;

	public WiFiPayloadCommand(final WiFiCommandValues command, final WiFiTargetNetworkValues target)
	{
		boolean payloadSuccessfull = false;
		
		this.command = command;
	
		classifyCommand();
		
		if(hasNetworkTarget)
		{
			// Only WLAN and SOFTAP are accepted; any other network value leaves payloadSuccessfull
			// false, so the constructor throws.
			switch (target)
			{
				case WLAN: 
				case SOFTAP: 
				{
					payloadBytes.add(target.GetNetworkValue());
					payloadSuccessfull = true;
					break;
				}
				default : // initial do nothing
			}
		}
		if(!payloadSuccessfull)
			throw new CannotSetTargetOnWiFiCommandTarget();
	}
	
	public WiFiPayloadCommand(final WiFiCommandValues command, final WiFiCommitValues target)
	{
		boolean payloadSuccessfull = false;
		
		this.command = command;
	
		classifyCommand();
		
		// Any commit value is accepted, so the only check is that the command takes a commit
		// target.
		if(hasCommitTarget)
		{
			payloadBytes.add(target.GetCommitValue());
			payloadSuccessfull = true;
		}
		if(!payloadSuccessfull)
			throw new CannotSetTargetOnWiFiCommandTarget();
	}
	
	public WiFiPayloadCommand(final WiFiCommandValues command, final WiFiTargetChannelValues target)
	{
		boolean payloadSuccessfull = false;
		
		this.command = command;
		
		classifyCommand();
		
		if(hasChannelTarget)
		{
			// CHANNEL01 to CHANNEL11 are accepted; any other value of the enum falls to default
			// and causes the throw.
			switch (target)
			{
				case CHANNEL01: 
				case CHANNEL02: 
				case CHANNEL03: 
				case CHANNEL04: 
				case CHANNEL05: 
				case CHANNEL06: 
				case CHANNEL07: 
				case CHANNEL08: 
				case CHANNEL09: 
				case CHANNEL10: 
				case CHANNEL11: 
				{
					payloadBytes.add(target.GetChannelValue());
					payloadSuccessfull = true;
					break;
				}
				default: // initial do nothing
			}
		}
		if(!payloadSuccessfull)
			throw new CannotSetTargetOnWiFiCommandTarget();
	}
	
	// this is an initial constructor for a command which does not want any target
	public WiFiPayloadCommand(final WiFiCommandValues command)
	{
		this.command = command;
		
		classifyCommand();
		
		// A command that takes a target cannot be built without one; for example,
		// WLAN_SCAN_CHANNEL here throws MissingTargetData.
		if (hasNetworkTarget || hasChannelTarget || hasCommitTarget || hasStringTarget)
			throw new MissingTargetData();
	}
	
	public WiFiPayloadCommand(final WiFiCommandValues command, final String target)
	{
		this.command = command;
		
		classifyCommand();
		
		// The string is only appended for OTA, HTTP_DOWNLOAD or DELETE_FILE; other commands throw.
		if(!appendTargetString(target))
			throw new CannotSetTargetOnWiFiCommandTarget();
	}
	
	private void classifyCommand()
	{
		// Clearing first puts the command byte at index 0.
		payloadBytes.clear();
		
		switch(command)
		{
			case WLAN_SCAN_CHANNEL: 
			{
				payloadBytes.add(command.GetCommandValue());
				hasChannelTarget = true;
				break;
			}
			case COMMIT_SETTINGS:
			case POLL_COMMIT_SETTINGS:
			{
				payloadBytes.add(command.GetCommandValue());
				hasCommitTarget = true;
				break;
			}
			case NETWORK_UP:
			case NETWORK_DOWN:
			case NETWORK_RESET:
			case SWITCH_TCPS:
			case GET_NETWORK_STATUS:
			{
				payloadBytes.add(command.GetCommandValue());
				hasNetworkTarget = true;
				break;
			}
			case OTA:
			case HTTP_DOWNLOAD:
			case DELETE_FILE:
			{
				payloadBytes.add(command.GetCommandValue());
				hasStringTarget = true;
				break;
			}
			// Unlisted commands set no target flag, so every constructor except the command-only
			// one throws for them.
			default: 
			{
				payloadBytes.add(command.GetCommandValue());
				break;
			}
		}
	}
	
	private boolean appendTargetString(final String string)
	{
		boolean appendSuccessfull = false;
		
		if(hasStringTarget)
		{
			// The UTF-8 bytes follow the command byte, so "ab" yields the command byte then 0x61
			// and 0x62; an empty string appends nothing but still succeeds.
			if(Charset.isSupported("UTF-8"))
			{
				for (byte b : string.getBytes(Charset.forName("UTF-8")))
				{
				     payloadBytes.add(b);
				}
				appendSuccessfull = true;
			}
		}
		
		return appendSuccessfull;
	}
	
	public WiFiCommandValues GetCommand()
	{
		return this.command;
	}
	
	public byte[] GetWifiPayloadCommand()
	{
			// Unboxes each Byte into a new primitive array, so changes to the result do not reach
			// payloadBytes.
			Byte[] Temp = payloadBytes.toArray(new Byte[payloadBytes.size()]);
			byte[] RetVal = new byte[Temp.length];
			
			for(int i = 0; i < Temp.length;i++)
				RetVal[i] = Temp[i];
			
			return RetVal;
	}
}
