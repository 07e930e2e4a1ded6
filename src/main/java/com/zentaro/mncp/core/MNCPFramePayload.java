package com.zentaro.mncp.core;

/**
 * Payload part of a frame. MNCPFrame calls the no-argument GeneratePayloadFrame when no size limit
 * applies, and the ranged overload otherwise. SetPayload receives every byte after header and
 * options, up to the total length.
 */
public interface MNCPFramePayload {
	
	
	/*****************************************************************************
	 * GeneratePayloadFrame()
	 * 
	 * - Byte buffer containing the data from the MNCP frame payload.
	 *
	 * @returns - Byte buffer containing the data from the MNCP frame payload.
	 *
	 *****************************************************************************/
	
	byte[] GeneratePayloadFrame();
	
	// Generates at most payload_size payload bytes, starting at index.
	byte[] GeneratePayloadFrame(int index, int payload_size);

	/*****************************************************************************
	 * GetLength()
	 * 
	 * @return - Size in bytes of the MNCP payload.
	 *
	 *****************************************************************************/
	
	int GetLength();
	
	/*****************************************************************************
	 * GetRawPayload()
	 * 
	 * - Payload Header and LMI with CRC32 attached. 
	 *
	 * @returns - Byte buffer containing the data from the MNCP frame payload.
	 *
	 *****************************************************************************/
	
	byte[] GetRawPayload();
	
	/*****************************************************************************
	 * MergePayload(MNCPFramePayload)
	 * 
	 * - Merges an existing MNCPFramePayload into this MNCP payload
	 *
	 * @return - True if successful
	 *
	 *****************************************************************************/
	
	boolean MergePayload(MNCPFramePayload payload);
	
	/*****************************************************************************
	 * SetPayload(byte[])
	 * 
	 * @param raw_payload - The payload in raw byte format. 
	 *
	 * @returns - True upon success.
	 *
	 *****************************************************************************/
	
	boolean SetPayload(byte[] raw_payload);
}
