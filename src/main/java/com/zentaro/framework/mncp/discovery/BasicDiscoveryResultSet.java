/*
 * Raw byte values gathered by a discovery, one field per queried device property.
 */
package com.zentaro.framework.mncp.discovery;

public class BasicDiscoveryResultSet {
	public byte[] article_number;
	
	public byte[] firmware_version;
	
	public byte[] serial_number;
	
	public byte[] frame_size;
}
