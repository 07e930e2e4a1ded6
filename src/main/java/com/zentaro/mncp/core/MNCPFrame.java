package com.zentaro.mncp.core;

import com.zentaro.mncp.core.exceptions.UnsupportedMNCPVersion;
import com.zentaro.mncp.core.version0_0.FrameHeader;
import com.zentaro.mncp.core.version0_0.FrameOptions;
import com.zentaro.mncp.core.version0_0.FramePayload;

/**
 * A frame is laid out as header, then options, then payload. The version chosen at construction,
 * or read from an inbound frame by SetMNCPFrame, decides which implementations fill the three
 * parts.
 */
public class MNCPFrame {
	
	public MNCPFrameHeader MNCP_header;
	public MNCPFrameOptions MNCP_options;
	public MNCPFramePayload MNCP_payload;

	// Variables used to determine the size of the frame being generated.
	public int start_index = 0;
	/**
	 * With the default of zero, or any limit smaller than header plus options, a frame starting at
	 * index 0 carries the whole payload.
	 */
	public int maximum_size = 0;
	
	@SuppressWarnings("unused")
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD", justification="The value is public and may be used by another class")
	public int payload_bytes_sent = 0;
	/**
	 * Handed only to the version 0.0 payload. Its bytes match the two version pairs selectVersion
	 * accepts, 0.0 and 1.0.
	 */
	public byte[] supported_versions = new byte[]{0, 0, 1, 0};

	/*****************************************************************************
	 * GenerateMNCPFrame()
	 * 
	 * - Byte buffer containing the MNCP frame. The payload portion is limited by
	 *   start_index and maximum_size.
	 *
	 * @return - Byte buffer containing the MNCP frame. 
	 *
	 *****************************************************************************/
	
	public byte[] GenerateMNCPFrame() {
        // The total length goes into the header before the frame is assembled, and the checksum is
        // summed over the assembled frame, so these steps keep this order.
        char s_checksum = 0;
    	
        byte[] raw_options = MNCP_options.GenerateOptionsFrame();
    	byte[] raw_header = MNCP_header.GenerateHeaderFrame(raw_options);
    	byte[] raw_payload;
    	
    	// A negative budget with start_index 0 means no limit. Any other combination asks the
    	// payload for a slice starting at start_index.
    	int max_payload_size = maximum_size - (raw_options.length + raw_header.length);
    	if (start_index == 0 && max_payload_size < 0)
    		raw_payload = MNCP_payload.GeneratePayloadFrame();
    	else
    		raw_payload = MNCP_payload.GeneratePayloadFrame(start_index, max_payload_size);
    	// Counts the payload bytes in this frame; start_index plus this value is the index just
    	// past the bytes sent.
    	payload_bytes_sent = raw_payload.length;
    	
    	// Calculate full frame size and set it in the header.
    	int size = (raw_header.length + raw_options.length + raw_payload.length);
    	// Total length is stored big-endian in header bytes 2 and 3, keeping only the low 16 bits:
    	// a 300-byte frame gives 0x01, 0x2C.
    	raw_header[2] = (byte)(size >> 8);
    	raw_header[3] = (byte)size;
    	
		byte[] raw_frame = new byte[raw_header.length + raw_options.length + raw_payload.length];
        
		// Copy header, options and payload in to frame
		System.arraycopy(raw_header, 0, raw_frame, 0, raw_header.length);
		System.arraycopy(raw_options, 0, raw_frame, raw_header.length, raw_options.length);
		System.arraycopy(raw_payload, 0, raw_frame, raw_header.length + (raw_options.length), raw_payload.length);
		
		// Update checksum field
		for (int index = 0; index < raw_frame.length; index++)
			if (index != 4 && index != 5)
				s_checksum += (char)raw_frame[index] & 0xFF;
		
		// Two's complement of the 16-bit byte sum: a sum of 0x0123 gives 0xFEDD, and 0x0123 +
		// 0xFEDD wraps to zero, which is what ValidateChecksum tests for.
		s_checksum = (char)((~s_checksum) + 1);
		raw_frame[4] = (byte)(s_checksum >> 8);
		raw_frame[5] = (byte)s_checksum;
		
		return raw_frame;
	}

	/*****************************************************************************
	 * constructor()
	 * 
	 * - Creates a MNCP frame with the specified version number. 
	 *
	 * @param major - Major version number of the MNCP frame
	 *
	 * @param minor - Minor version number of the MNCP frame
	 *
	 * @return - nothing
	 *
	 *****************************************************************************/
	
	public MNCPFrame(byte major, byte minor)
	{	
		// Any version other than 0.0 or 1.0 throws UnsupportedMNCPVersion.
		if (!selectVersion(major, minor))
			throw new UnsupportedMNCPVersion();
    }

	/*****************************************************************************
	 * selectVersion()
	 * 
	 * - Creates the header, options and payload for the specified version number. 
	 *
	 * @param major - Major version number of the MNCP frame
	 *
	 * @param minor - Minor version number of the MNCP frame
	 *
	 * @return - True if successful, otherwise false.
	 *
	 *****************************************************************************/	
	
	private boolean selectVersion(byte major, byte minor)
	{
		// Replaces all three parts with new objects, so earlier contents are lost. On an
		// unsupported version the parts are left as they were.
		boolean status = true;

		if (major == 0 && minor == 0) {
			MNCP_header = new FrameHeader();
			MNCP_options = new FrameOptions();
			MNCP_payload = new FramePayload(supported_versions);
		}
		else if (major == 1 && minor == 0) {
			MNCP_header = new com.zentaro.mncp.core.version1_0.FrameHeader();
	    	MNCP_options = new com.zentaro.mncp.core.version1_0.FrameOptions();
	    	MNCP_payload = new com.zentaro.mncp.core.version1_0.FramePayload();
	    	
	    	// Set MNCPv1.0 specific header fields
			MNCP_header.SetMajorVersion(major);
			// Only version 1.0 headers receive their version numbers here.
			MNCP_header.SetMinorVersion(minor);
		}
		else
			status = false;
		
		return status;
	}
	
    /**
     * Big-endian join of two bytes. Masking with 0xFF stops sign extension: 0x01 and 0xFE give
     * 0x01FE, where an unmasked 0xFE would read as 0xFFFE. Results above 0x7FFF come out negative.
     */
    private static short combineBytes(byte topHalf, byte bottomHalf)
    {
           return (short)((short)((short)((short)0x00FF & (short)topHalf) << 8) | (short)((short)0x00FF & (short)bottomHalf));
    }
	
	/*****************************************************************************
	 * GetLength()
	 * 
	 * - Return the total size in bytes of the MNCP frame.
	 *   Options Header Payload 
	 *
	 * @returns - Integer value containing the total number of bytes in the MNCP frame.
	 *
	 *****************************************************************************/
	
	public int GetLength() {
		// Sums each part's own length, not the total length field held in the header.
		return (MNCP_header.GetLength() + MNCP_options.GetLength() + MNCP_payload.GetLength());
	}
	
	/*****************************************************************************
	 * GetMNCPHeader()
	 * 
	 * - Get reference to header for the current MNCP frame.
	 *
	 * @returns - Object reference to the header of the current MNCP frame.
	 *
	 *****************************************************************************/
	
	public MNCPFrameHeader GetMNCPHeader()
	{
		return MNCP_header;
	}
	
	/*****************************************************************************
	 * GetMNCPOptions()
	 * 
	 * - Get reference to the options fields for the current MNCP frame.
	 *
	 * @returns - Object reference to the options of the current MNCP frame.
	 *
	 *****************************************************************************/
	
	public MNCPFrameOptions GetMNCPOptions() 
	{
		return MNCP_options;
	}
	
	/*****************************************************************************
	 * GetMNCPPayload()
	 * 
	 * - Get reference to the payload portion of the current MNCP frame.
	 *
	 * @returns - Object reference to the payload from the current MNCP frame.
	 *
	 *****************************************************************************/
	
	public MNCPFramePayload GetMNCPPayload()
	{
		return MNCP_payload;
	}
	
	/*****************************************************************************
	 * MergeMNCPFrame()
	 * 
	 * - Merge the options, header and payload of another frame into this frame.
	 *
	 * @returns - True if all parts were merged successfully, otherwise false.
	 *
	 *****************************************************************************/
	
	public boolean MergeMNCPFrame(MNCPFrame frame)
	{
		boolean status = true;
		
		// The non-short-circuit &= runs all three merges even after one fails. The result is false
		// if any of them failed.
		status &= MNCP_options.MergeOptions(frame.GetMNCPOptions());
		status &= MNCP_header.MergeHeader(frame.GetMNCPHeader());
		status &= MNCP_payload.MergePayload(frame.GetMNCPPayload());
		
		return status;
	}

	/*****************************************************************************
	 * SetMNCPFrame()
	 * 
	 * - Byte buffer containing the complete MNCP frame.
	 *
	 * @param raw_frame - Byte buffer containing the complete MNCP frame.
	 *
	 * @return - Returns true on success, otherwise false.
	 *
	 *****************************************************************************/
	
	public boolean SetMNCPFrame(byte[] raw_frame) {
		// Frames under 6 bytes are rejected before the version is read from bytes 0 and 1. Once
		// selectVersion succeeds, the parts are already replaced, so a later length check failure
		// still leaves this frame with new, empty parts.
		boolean status = false;		
		if (raw_frame.length >= 6) {

			// Determine what version is being received.
			byte in_major = raw_frame[0];
			byte in_minor = raw_frame[1];
			
			// If the version used in inbound frame not supported, then reject.
			if (selectVersion(in_major, in_minor)) {
				byte[] tmp_options;
				
				// Version 0.0 has a fixed 6-byte header and no options. Everything after byte 5 is
				// payload.
				if (in_major == 0 && in_minor == 0) {
					// Extract data from header.
					byte[] tmp_header = new byte[6];
					System.arraycopy(raw_frame, 0, tmp_header, 0, tmp_header.length);
					
					// Extract data from options.
					tmp_options = new byte[0];

					//Extract data from payload.
					byte[] tmp_payload = new byte[raw_frame.length - 6];
					System.arraycopy(raw_frame, 6, tmp_payload, 0, tmp_payload.length);
					
					//No errors so let's initialize fields within the inbound frame
					MNCP_header.SetFrameHeader(tmp_header);
					MNCP_options.SetOptions(tmp_options);
					MNCP_payload.SetPayload(tmp_payload);
					
					status = true;
				}
				else { 
					// Extract data from header.
					byte[] tmp_header = new byte[12];
					// Header length field is in byte 10; a frame too short to hold it is rejected.
					byte length = raw_frame.length > 10 ? (byte)(((byte)(raw_frame[10] >> 4) & 0x0F) << 2) : 0; // check length and validity
					// The high nibble of byte 10 counts 4-byte words of header plus options: 0x50
					// gives 5 words, which is 20 bytes, 8 of them options. The length must cover
					// the fixed 12-byte header and fit in the frame.
					if (length - tmp_header.length >= 0 && length != 0 && length <= raw_frame.length) {
						System.arraycopy(raw_frame, 0, tmp_header, 0, tmp_header.length);
						
						// Extract data from options.
						tmp_options = new byte[length - tmp_header.length];
						System.arraycopy(raw_frame, tmp_header.length, tmp_options, 0, tmp_options.length);
					
						//Extract data from payload.
						byte[] tmp_payload;
						// Total length comes from bytes 2 and 3. A value above 0x7FFF reads as
						// negative and is rejected below. Bytes past the total length are ignored.
						short total_length = (short)(combineBytes(raw_frame[2],  raw_frame[3])); // check length and validity
						if (total_length - length >= 0 && total_length != 0 && total_length <= raw_frame.length) {
							tmp_payload = new byte[total_length - length];
							System.arraycopy(raw_frame, length, tmp_payload, 0, tmp_payload.length);

							//No errors so let's initialize fields within the inbound frame
							MNCP_header.SetFrameHeader(tmp_header);
							MNCP_options.SetOptions(tmp_options);
							MNCP_payload.SetPayload(tmp_payload);
							
							status = true;						
						}
					}
				}
			}
		}
		
		return status;
	}
	
	/*****************************************************************************
	 * SetMNCPHeader()
	 *
	 * - Set the supplied MNCP header.
	 *
	 * @param header - MNCP Header definition
	 * 
	 * @returns - True upon success.
	 *
	 *****************************************************************************/
	
	public boolean SetMNCPHeader(MNCPFrameHeader header)
	{
		// Replaces the part as given, with no check that it matches the version of the other
		// parts.
		MNCP_header = header;
			
		return true;
	}

	/*****************************************************************************
	 * SetMNCPOptions()
	 *
	 *
	 * @returns - True upon success.
	 *
	 *****************************************************************************/
	
	public boolean SetMNCPOptions(MNCPFrameOptions options) 
	{		
		MNCP_options = options;
		
		return true;
	}

	/*****************************************************************************
	 * SetMNCPPayload()
	 *
	 *
	 * @returns - True upon success.
	 *
	 *****************************************************************************/
	
	public boolean SetMNCPPayload(MNCPFramePayload payload) 
	{
		MNCP_payload = payload;
		return true;
	}
	
	/*****************************************************************************
	 * ValidateChecksum()
	 * 
	 * - Rebuild the MNCP frame and verify its checksum field.
	 *
	 * @return - Returns true if checksum is valid otherwise false.
	 *
	 *****************************************************************************/
	
	public boolean ValidateChecksum() {
		// Rebuilds the frame from the parts with the whole payload. It sums every unsigned byte
		// except the checksum bytes 4 and 5, then adds the stored checksum word; a matching
		// checksum brings the 16-bit total to zero.
		boolean status = false;
    	byte[] raw_options = MNCP_options.GenerateOptionsFrame();
    	byte[] raw_header = MNCP_header.GenerateHeaderFrame(raw_options);
    	byte[] raw_payload = MNCP_payload.GeneratePayloadFrame();
    	
		byte[] raw_frame = new byte[raw_header.length + raw_options.length + raw_payload.length];
        
		// Copy header, options and payload in to frame
		System.arraycopy(raw_header, 0, raw_frame, 0, raw_header.length);
		System.arraycopy(raw_options, 0, raw_frame, raw_header.length, raw_options.length);
		System.arraycopy(raw_payload, 0, raw_frame, raw_header.length + (raw_options.length), raw_payload.length);
		
		// Calculate checksum
        short tmp_checksum = 0;
		byte[] byte_array = raw_frame;

		for (int index = 0; index < byte_array.length; index++) {
			if (index != 4 && index != 5) {
				tmp_checksum += ((short)0xFF & (short)byte_array[index]);
			}
		}
		// combine the two checksum bytes and add that value to the result
		tmp_checksum += combineBytes(byte_array[4],  byte_array[5]);
		if ((char)tmp_checksum == (char)0)
			status = true;
		
		return status;
	}
}
