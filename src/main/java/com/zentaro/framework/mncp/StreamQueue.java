package com.zentaro.framework.mncp;

import java.util.HashMap;

/**
 * Holds the open streams, keyed by stream number.
 */
public class StreamQueue extends HashMap<Byte, StreamItem> {
	private static final long serialVersionUID = -1493896306891611033L;

	private int streamLimit = 1; // Client stream limit of 1
	/**
	 * Starts at the client limit of 1 until the server limit is assigned.
	 */
	public int server_stream_limit = this.streamLimit;
	
	public int GetMaximumReadSize() {
		return 127;
	}
	
	public int GetMaximumWriteSize() {
		return 127;
	}
	
	/**
	 * Return the greater stream limit
	 */
	public synchronized int GetStreamLimit() {
		return this.streamLimit > this.server_stream_limit ? this.streamLimit : this.server_stream_limit;
	}
	
	public synchronized boolean InsertQueue(byte index, StreamItem streamItem ) {
		// At 254 entries even a put under an existing key is refused. Below that, an existing key
		// is replaced without growing the queue.
		if ( super.size() < 254 ) { // At most 254 streams
			super.put( index, streamItem );
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns whether the stream queue is full or not. <br>
	 * Compares against the greater of the server and client stream limits
	 */
	public synchronized boolean IsFull() {
		return ( super.size() >= GetStreamLimit() ); // is full
	}
}
