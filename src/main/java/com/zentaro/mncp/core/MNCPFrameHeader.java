package com.zentaro.mncp.core;

import com.zentaro.mncp.core.enums.MNCPSTRValues;

/**
 * Header of one MNCP frame, with one implementation each for version 0.0 and 1.0. In the layout
 * MNCPFrame reads and writes, bytes 0 and 1 hold the major and minor version, bytes 2 and 3 the
 * big-endian total frame length, and bytes 4 and 5 the checksum. Version 0.0 uses a fixed 6-byte
 * header. Version 1.0 uses a fixed 12-byte header, and the high nibble of its byte 10 gives header
 * plus options in 4-byte words. SetFrameHeader(byte[]) receives exactly those 6 or 12 bytes from
 * MNCPFrame, never the options. The char getters return 16-bit unsigned values, wide enough for
 * the two-byte length and checksum fields. MNCPFrame calls SetMajorVersion and SetMinorVersion
 * only on a newly created version 1.0 header. It calls MergeHeader after merging options and
 * before merging the payload.
 */
public interface MNCPFrameHeader {

	/**
	 * MNCPFrame passes the options already generated for the same frame. It then writes the total
	 * length over bytes 2 and 3 of the returned array and stores the checksum at frame bytes 4 and
	 * 5, so the result must be at least 6 bytes long. ValidateChecksum uses the returned array
	 * without rewriting the length.
	 */
	byte[] GenerateHeaderFrame(byte[] options);
	
	/*****************************************************************************
	 * GetLength()
	 * 
	 * - Size in bytes of the generated header.
	 *
	 * @returns - Integer value containing the number of bytes associated with the
	 *            MNCP frame header.
	 *
	 *****************************************************************************/
	
	int GetLength();
	
    /*****************************************************************************
    * GetACK()
    *
    * @return - Value for the ACK bit field within the header.
    *
    *****************************************************************************/
    
    boolean GetACK();
    
    /*****************************************************************************
     * GetChecksum()
     * 
     * @return - Value for the checksum field within the header.
     *
     *****************************************************************************/
     
    char GetChecksum();
    

    /*****************************************************************************
     * GetHeaderLength()
     * 
     * @return - Value for the header length field within the header.
     *
     *****************************************************************************/
     
	byte GetHeaderLength(); 		

	/*****************************************************************************
     * GetTotalLength()
     * 
     * @return - Value for the total length field within the header.  This is the total size of the frame.
     *
     *****************************************************************************/

    char GetTotalLength();
    
    /*****************************************************************************
     * GetPayloadType()
     * 
     * @return - Value for the payload type field within the header.
     *
     *****************************************************************************/
    
    byte GetPayloadType();
    
    /*****************************************************************************
     * GetRST()
     * 
     * @return - Value for the RST bit field within the header.
     *
     *****************************************************************************/
    
    boolean GetRST();
   
    /*****************************************************************************
     * GetMajorVersion()
     * 
     * @return - Major version of the current MNCP frame header.
     *
     *****************************************************************************/
    
    byte GetMajorVersion();
    
    /*****************************************************************************
     * GetMNCPVersion()
     * 
     * @return - Concatenation of both the major and minor version fields in the 
     *           MNCP header.
     *
     *****************************************************************************/
    
    char GetMNCPVersion();
    
    /*****************************************************************************
     * GetMinorVersion()
     * 
     * @return - Minor version of the current MNCP frame header.
     *
     *****************************************************************************/

    byte GetMinorVersion();

    /*****************************************************************************
     * GetPayloadMajorVersion()
     * 
     * @return - The major payload version found within the current MNCP frame
     * 			 header.
     *
     *****************************************************************************/

    byte GetPayloadMajorVersion();
    
    
    /*****************************************************************************
     * GetPayloadMinorVersion()
     * 
     * @return - The minor payload version found within the current MNCP frame
     * 			 header.
     *
     *****************************************************************************/

    byte GetPayloadMinorVersion();
    
    
    /*****************************************************************************
    * GetSequenceNumber()
    * 
    * @return - Sequence number for the current MNCP frame header.
    *
    *****************************************************************************/
    
    char GetSequenceNumber();

	/*****************************************************************************
     * GetSTR()
     * 
     * @return - Value for the STR bit field within the header.
     *
     *****************************************************************************/
  
    byte GetSTR();
    
    /*****************************************************************************
     * MergeHeader()
     * 
     * - Merge an existing header into the MNCP Header
     *
     * @return - True if successful
     *
     *****************************************************************************/
    
	boolean MergeHeader(MNCPFrameHeader header);
        
    /*****************************************************************************
     * SetACK()
     * 
     * @param ack - Value for the ACK bit field within the header.
     *
     * @return - True if successful.
     *
     *****************************************************************************/
 
	boolean SetACK(byte ack);
    
    /*****************************************************************************
     * SetFrameHeader(byte[])
     * 
     * - Pass in an array of bytes containing the data from an inbound or outbound
     *   MNCP packet.  Note: Checksum is not set by this method. 
     *
     * @param raw_header - Bytes containing the MNCP frame header.
     *
     * @return - True if successful.
     *
     *****************************************************************************/
    
    boolean SetFrameHeader(byte[] raw_header);
    
    /*****************************************************************************
     * SetFrameHeader()
     * 
     * - Initialize all of the header components at once.  This method is a 
     *   fail-fast operation and will not set any of the header internal members 
     *   unless all the values pass internal verification. 
     *
     * @param sequence_number - Sequence number for the MNCP frame header.
     *
     * @param str - Value (NORMAL, START, STOP, DATA_WAITING, DATA_REQUEST,
     *              ABORT, ERROR) for the STR header field.
     *
     * @param major_version - Major version field for the MNCP frame header.
     *
     * @param minor_version - Minor version field for the MNCP frame header.
     *
     * @param myPayloadVersionMajor - Payload major version field for the MNCP 
     *                                frame header.
     *
     * @param myPayloadVersionMinor - Payload minor version field for the MNCP 
     *                                frame header.
     *
     * @param payload_type - Value for the payload type field within the header.
     *
     * @return - True if successful.
     *
     *****************************************************************************/
    
    boolean SetFrameHeader(char sequence_number, MNCPSTRValues str, byte major_version, 
    		byte minor_version, byte myPayloadVersionMajor, byte myPayloadVersionMinor, byte payload_type);
    
    /*****************************************************************************
     * SetMajorPayloadVersion()
     * 
     * @param major_version - Major Payload version of the MNCP frame header.
     *
     * @returns - True if successful.
     *
     *****************************************************************************/
   
    boolean SetMajorPayloadVersion(byte major_version);
    

    
    /*****************************************************************************
     * SetMinorPayloadVersion()
     * 
     * @param minor_version - Minor Payload version of the MNCP frame header.
     *
     * @returns - True if successful.
     *
     *****************************************************************************/

    boolean SetMinorPayloadVersion(byte minor_version);
    
    
    /*****************************************************************************
     * SetMajorVersion()
     * 
     * @param major_version - Major version of the MNCP frame header.
     *
     * @returns - True if successful.
     *
     *****************************************************************************/
    
    boolean SetMajorVersion(byte major_version);

    /*****************************************************************************
    * SetMinorVersion()
    * 
    * @param minor_version - Minor version of the MNCP frame header.
    *
    * @return - True if successful.
    *
    *****************************************************************************/
    
    boolean SetMinorVersion(byte minor_version);

    /*****************************************************************************
     * SetPayloadType()
     * 
     * @param myPayloadType - Value for the payload type field of the MNCP frame header.
     *
     * @return - True if successful.
     *
     *****************************************************************************/
 
	boolean SetPayloadType(byte myPayloadType);

	/*****************************************************************************
     * SetRST()
     * 
     * @param rst - Value for the RST bit field within the header.
     *
     * @return - True if successful.
     *
     *****************************************************************************/

	boolean SetRST(byte rst);
	
  /*****************************************************************************
   * SetResponseHeader(byte[])
   * 
   * - Pass in an array of bytes containing the data from an inbound MNCP packet.
   *   This will highjack some of the field from the inbound packet for use as the
   *   return packet terminal point data.
   *
   * @param rawResponseHeader - Bytes containing the MNCP frame header.
   *
   *****************************************************************************/
  
  void SetResponseHeader(byte[] rawResponseHeader);
  
    /*****************************************************************************
     * SetSTR()
     * 
     * @param str - Value (NORMAL, START, STOP, DATA_WAITING, DATA_REQUEST,
     *              ABORT, ERROR) for the STR header field.
     *
     * @return - True if successful.
     *
     *****************************************************************************/
    
    boolean SetSTR(MNCPSTRValues str);
    
    /*****************************************************************************
     * SetSequenceNumber()
     * 
     * @param sequence_number - Sequence number for the MNCP frame header. 
     *
     * @return - True if successful.
     *
     *****************************************************************************/
 
	boolean SetSequenceNumber(char sequence_number);
 
}
