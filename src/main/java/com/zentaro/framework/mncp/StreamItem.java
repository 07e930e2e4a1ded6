package com.zentaro.framework.mncp;

import java.util.ArrayList;

/**
 * Tracks one stream: the read data collected so far, or the write position within the command's
 * payload.
 */
public class StreamItem {
	public boolean read_stream;
	public ArrayList<Byte> read_payload_data; // Stores the read payload
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(justification = "value is public and may be accessed outside this object", value = "UUF_UNUSED_PUBLIC_OR_PROTECTED_FIELD")
	public byte[] write_payload_data;
	public boolean write_stream_acknowledged = false; // Checks if the current write has been acknowledged
	public int byte_index = 0; // Let's start at index 0
	public CommandItem command; // pointer
	private final MNCPItem mncpItem; // pointer

	public StreamItem(boolean read_stream, CommandItem command, MNCPItem mncpItem) {
		this.read_stream = read_stream;
		this.read_payload_data = new ArrayList<Byte>();
		this.command = command;
		this.mncpItem = mncpItem; // pointer to the original item
		this.write_stream_acknowledged = false; // acknowledgement hasn't been set yet
	}
	
	/**
	 * Prepare the stream item again such as updating the MNCP payload
	 */
	public boolean PrepareNextPayload() {
		// First of all , regenerate the frame and update the start_index
		command.frame.maximum_size = this.mncpItem.GetMaximumFrameSize(); // Update maximum frame size
		// Advance past the payload bytes sent with the previous frame
		this.byte_index += command.frame.payload_bytes_sent;
		// byte_index grows by the bytes the previous frame sent, and the frame is rebuilt from
		// there with the current maximum size. Another block follows while the payload left
		// exceeds this frame's share: a length of 300, byte_index 120 and 120 bytes sent leaves
		// 180 > 120, so true.
		command.frame.start_index = this.byte_index;
		// Generate
		command.frame.GenerateMNCPFrame();
		
		// Check whether the remaining payload exceeds what this frame carries
		if ( (command.frame.GetMNCPPayload().GetLength() - byte_index ) > command.frame.payload_bytes_sent ) {
			// Yes, we can continue streaming next block
			return true;
		}
		
		// Nope, we have reached the end of the stream
		return false;
		
		
	}
	
	/**
	 * Returns the read payload 
	 */
	public byte[] GetReadPayload() {
		// An empty list gives an empty array.
		Byte[] array = read_payload_data.toArray(new Byte[read_payload_data.size()]);
	    byte[] output = new byte[array.length];

	    for (int i = 0; i < array.length; i++) {
	    	output[i] = array[i];
	    } 
	    
	    return output;
	}
	
	public boolean PrepareResult(byte[] payload)
	{
		// The collected read payload is limited to fewer than 500000 bytes
		if ( ( read_payload_data.size() + payload.length ) < 500000 ) {
			// Payloads are added whole or not at all. With 499990 bytes collected, a 10-byte
			// payload reaches 500000 and is refused.
			for ( byte value : payload ) {
				read_payload_data.add( value );
			}
			
			return true;
		}
		
		return false; // limit would be exceeded
	}
}
