package com.zentaro.mncp.devicediscovery.enums;

/**
 * The operating payload types that can be received and sent through the server. For operating
 * payloads that are not documented below, they can be noted as reserved.
 * 
 *
 */
public enum PayloadType {
	/** The specified command number is for device discovery purposes. */
	DEVICE_DISCOVERY((byte) 0),
	/** The specified payload type is for controlling the Wi-Fi module of the server. */
	WIFI_COMMAND((byte) 1),
	/** The specified payload type is for interfacing with the server's Ethernet chip. */
	NETWORK_CONTROL((byte) 2),
	/** The specified payload type is for sending DALI commands that uses the cloud API to the
	 * devices in the network. */
	CLOUD_API((byte) 3),
	/** The specified payload type is for sending commands through the cloud that are not in the
	 * control functions, cloud API, and kernel payload types. */
	INSECURE_CLOUD((byte) 4),
	/** The specified payload type allows the server to keep track of several key function commands,
	 * external interface commands, and server variables. */
	CONTROL_FUNCTIONS((byte) 5),
	/** The specified payload type is for query and store functions of program data in the database.
	 */
	DATABASE((byte) 6),
	/** The specified payload type is used for sending raw DALI packets. */
	RAW_DALI((byte) 7),
	/** The specified payload is for kernel functions such as rebooting and bootloading. */
	KERNEL((byte) 8),
	/** The specified payload is for basic timing functions of the server. */
	BASIC_TIMER((byte) 9),
	/** The specified payload is for bootloader functions. */
	BOOTLOADER((byte) 10);

	/** The byte value of the operating payload types */
	public final byte value;

	PayloadType(byte value) {
		this.value = value;
	}
}
