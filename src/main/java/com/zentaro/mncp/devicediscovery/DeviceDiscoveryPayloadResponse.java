package com.zentaro.mncp.devicediscovery;

import com.zentaro.mncp.devicediscovery.enums.CommandNumber;
import com.zentaro.mncp.devicediscovery.enums.ErrorResponse;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Parses a device discovery reply. The reply is either a run of command, length and value
 * elements, or an error marker followed by error ids.
 */
public class DeviceDiscoveryPayloadResponse
{
	private boolean								valid;
	private boolean								errorPayload;
	private CommandNumber						command;
	
	private HashMap< CommandNumber, byte[]>		data;
	private byte[]								rawPayload;
	private byte[]								errorIds;
	
	/**
	 * Each element is a command byte, then a length byte, then that many value bytes. Parsing
	 * stops at the first bad element, and elements read before it stay in data.
	 */
	private void parseCommands()
	{
		// Z-Elemente durchiterieren
		for (int n = 0; n < rawPayload.length;)
		{
			// Buffer überlauf innerhalb eines Bereiches
			if ((n + 2) > rawPayload.length)
			{
				// Bereiche passen nicht zusammen
				// Korruptes Paket
				
				valid = false;
				// Moving n to the end leaves the loop. Every rejection below stops parsing the
				// same way.
				n = rawPayload.length;
				continue;
			}
			
			// Prüfen ob Bereich in Enum vorhanden
			byte commandNumber = rawPayload[ n];
			
			CommandNumber cn = null;
			
			for (CommandNumber cni : CommandNumber.values())
			{
				if (commandNumber == cni.GetCommand())
				{
					cn = cni;
					break;
				}
			}
			
			// Holds the command of the last element read, or null if that byte matched no command.
			this.command = cn;
			
			if (cn == null)
			{
				// Bereich nicht valide
				valid = false;
				n = rawPayload.length;
				continue;
			}
			
			// Daten-Payload (L and V)
			
			byte size = rawPayload[ n + 1];
			
			// The length byte is signed, so lengths above 127 read as negative and are rejected.
			// At n=0 with size 2, the payload needs at least 4 bytes.
			if ((size < 0) || !((n + size + 2) <= rawPayload.length))
			{
				// Bereiche passen nicht zusammen
				// Korruptes Paket
				
				valid = false;
				n = rawPayload.length;
				continue;
			}
			
			byte[] v = new byte[ size];
			
			System.arraycopy(
					rawPayload,
					n + 2,
					v,
					0,
					size);
			
			// The value is stored before it is checked, so a rejected element still appears in
			// data. A repeated command overwrites its earlier value.
			this.data.put(
					cn,
					v);
			
			// Prüfe ob Daten validieren
			boolean valid = true;
			
			// The local valid flag shadows the field. Only the check after this switch copies a
			// failure into the field.
			switch (cn)
			{
				case QUERY_NAME:
					// String
					break;
				case QUERY_LOCATION:
					// String
					break;
				case QUERY_SUPPORTED_OPTIONS:
					/*
					 * Bit 0 – Unterstützung für Namenszuweisung: Ermöglicht
					 * die Vergabe des Namens
					 * Bit 1 – Unterstützung für die Zuweisung des Standorts:
					 * Ermöglicht die Vergabe des Standorts
					 * Bit 2 – Parken des lokalen Gateways: Das lokale Gateway
					 * kann in den «Parken»-Modus versetzt werden
					 * Bit 3 – Entparken des lokalen Gateways: Das lokale
					 * Gateway kann aus dem «Parken»-Modus entfernt werden
					 * Bit 4 – Remote-Terminal: Remotezugriff wird durch dieses
					 * Gateway unterstützt.
					 * Bit 5 – Flashing Firmware: Firmware kann durch dieses
					 * Gateway geflasht werden
					 * Bit 6 – Erweiterte Diagnose: Ermöglicht die Abfrage von
					 * DALI-Paketen
					 * Bit 7 – Unterstützung von Events: Ermöglicht das
					 * Abonnieren des remoten Aufrufs von Events
					 * Rest – alle Bits sind reserviert für zukünftige
					 * Spezifikationen und MÜSSEN auf Null gesetzt werden;
					 * sollten diese Bits gesetzt werden, identifiziert dies
					 * das Gateway erfolgreich. Die Reservierten Bits werden
					 * ignoriert, bis sie spezifiziert werden
					 */
					byte[] to = new byte[ 8];
					
					// Options must arrive as exactly 8 bytes.
					if (v.length != to.length)
					{
						valid = false;
						break;
					}
					
					break;
				// One byte, which must be 0 or 1.
				case CLIENT_REGISTER:
					if (v.length != 1)
					{
						valid = false;
						break;
					}
					
					// DEFAULT: 00 := Fenster
					// OPTIONAL: 01 := NICHT Fenster
					if (!((v[ 0] == 0x00) || (v[ 0] == 0x01)))
					{
						valid = false;
						break;
					}
					
					break;
				// Five bytes, and the first byte must be 0 or 1.
				case QUERY_IPV4:
					/* 32 Bits IP
					 * 8 Bit Prefix
					 */
					if (v.length != 5)
					{
						valid = false;
						break;
					}
					
					// DEFAULT: 00 := IPv4
					// OPTIONAL: 01 := IPv6
					// TODO IPv6 Unterstützen
					if (!((v[ 0] == 0x00) || (v[ 0] == 0x01)))
					{
						valid = false;
						break;
					}
					
					break;
				case QUERY_MAX_FRAME_SIZE:
					if (v.length != 2)
					{
						valid = false;
						break;
					}
					
					// Maximum MNCP Packetgröße
					short s = ByteBuffer.wrap(
							v).getShort();
					
					// Read as a big-endian signed short. 00 11 is 17, the smallest value accepted.
					// 80 00 and above read as negative and fail.
					if (s < 17)
					{
						valid = false;
						break;
					}
					
					break;
				case QUERY_STREAM_TIMEOUT:
					/* 24 Bits
					 * Be careful: write bytes in big-endian encoding
					 */
					if (v.length != 4)
					{
						valid = false;
						break;
					}
					
					// Werte die nicht innerhalb der Grenzen liegen nicht
					// akzeptieren
					// TODO Unterscheidung zwischen Wifi und UART
					
					int t = ByteBuffer.wrap(
							v).getInt();
					
					// WIFI or UART
					if ((t < 0x00) || (t > 0xFFFFFF))
					{
						// Reached when the top byte is nonzero. 00 01 00 00 (65536) passes, while
						// 01 00 00 00 fails.
						valid = false;
						break;
					}
					
					break;
				case QUERY_SUPPORTED_PAYLOAD_TYPES:
					if (v.length != 16)
					{
						valid = false;
						break;
					}
					
					break;
				case QUERY_ARTICLE_NUMBER:
					// 2 BYTES Pro Article Number
					// Not used
					
					break;
				case QUERY_SERIAL_NUMBER:
					// String wenn mit 00 angefangen größer gleich 2 zeichen
					// 00ASDF
					
					break;
				case QUERY_MAXIMUM_STREAM_LIMIT:
					// 8 Bit Value
					if (v.length != 1)
					{
						valid = false;
						break;
					}
					
					break;
				case QUERY_MAXIMUM_PENDING_LIMIT:
					// 8 Bit Value
					if (v.length != 1)
					{
						valid = false;
						break;
					}
					
					break;
				case QUERY_FIRMWARE_VERSION:
					if (v.length != 3)
					{
						valid = false;
						break;
					}
					
					break;
				case QUERY_SUPPORTED_MNCP_VERSIONS:
					// not use
					
					break;
				case QUERY_MAC_ADDRESS:
					if (v.length != 6)
					{
						valid = false;
						break;
					}
					
					break;
				case QUERY_RETRY_LIMIT:
					if (v.length != 1)
					{
						valid = false;
						break;
					}
					
					break;
				case QUERY_PAYLOAD_TYPE_VERSION:
					
					break;
				case QUERY_SESSION_TIMEOUT:
					
					break;
				// One byte, from 0 to 2.
				case QUERY_CLIENT_SERVER_SUPPORT:
					// 1 // Client
					// 2 // Server
					if (v.length != 1)
					{
						valid = false;
						break;
					}
					
					// DEFAULT: 00 := WiFi/IPv4
					// OPTIONAL: 01 := WiFi/IPv4
					// OPTIONAL: 02 := UART
					if (!((v[ 0] == 0x00) || (v[ 0] == 0x01) || (v[ 0] == 0x02)))
					{
						valid = false;
						break;
					}
					
					break;
				// A known command without a case here, such as the error marker, makes the element
				// invalid.
				default:
					valid = false;
					break;
			}
			
			if (!valid)
			{
				this.valid = false;
				n = rawPayload.length;
				continue;
			}
			else
			{
				// The next element starts after the command, length and value. With size 3 at n=0,
				// n moves to 5.
				n = n + size + 2;
			}
		}
		
		// Two or more distinct commands mark the reply as a full device information answer.
		if (this.data.size() > 1)
		{
			this.command = CommandNumber.QUERY_DEVICE_INFORMATION;
		}
	}
	
	/**
	 * The first byte is the error marker, and the rest are error ids.
	 */
	private void parseErrors()
	{
		// Z-Elemente durchiterieren
		this.errorIds = new byte[ rawPayload.length - 1];
		
		System.arraycopy(
				rawPayload,
				1,
				this.errorIds,
				0,
				rawPayload.length - 1);
		
		// Stays true only if every id is a known ErrorResponse. A one-byte payload gives an empty
		// id list and leaves it true.
		this.errorPayload = true;
		
		for (byte errorId : this.errorIds)
		{
			ErrorResponse er = null;
			
			for (ErrorResponse eri : ErrorResponse.values())
			{
				if (errorId == eri.GetError())
				{
					er = eri;
					break;
				}
			}
			
			if (er == null)
			{
				this.errorPayload = false;
			}
		}
	}
	
	/**
	 * Null or empty input gives an invalid, non-error reply with a null command and empty arrays.
	 */
	public DeviceDiscoveryPayloadResponse(byte[] rawPayload)
	{
		this.data = new HashMap<>();
		this.rawPayload = new byte[ 0];
		this.errorIds = new byte[ 0];
		this.valid = false;
		
		if ((rawPayload == null) || (rawPayload.length == 0))
		{
			// Not valid
			return;
		}
		
		this.rawPayload = rawPayload.clone();
		
		// An error reply is never valid. Only payloads that start with another byte are parsed as
		// elements.
		if (rawPayload[ 0] == CommandNumber.ERROR_RESPONSE.GetCommand())
		{
			this.valid = false;
			
			this.parseErrors();
		}
		else
		{
			this.valid = true;
			
			this.parseCommands();
		}
	}
	
	public CommandNumber GetCommand()
	{
		return this.command;
	}
	
	public HashMap< CommandNumber, byte[]> GetData()
	{
		// The map is a new copy, but its byte arrays are the same objects held here.
		return new HashMap<>(
				this.data);
	}
	
	public byte[] GetErrorIDs()
	{
		return this.errorIds.clone();
	}
	
	public boolean IsErrorPayload()
	{
		return this.errorPayload;
	}
	
	public boolean IsValid()
	{
		return this.valid;
	}
}
