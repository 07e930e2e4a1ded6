package com.zentaro.mncp.kernel.enums;

public enum KernelCommands {
	/** A kernel call for rebooting the server. Should not receive a response */
	Reboot ((byte) 0x01, false), 
	/** A kernel call for a factory reset of the server. Should not return a response */
	FactoryReset ((byte) 0x02, false), 
	/** A kernel call that stores a server password in the server flash. This kernel call should
	 * receive a confirmation response before starting the requested function. */
	StoreServerPassword ((byte) 0x03, true), 
	/** A kernel call that stores an admin password. This kernel call should receive a confirmation
	 * response before starting the requested function */
	StoreAdministratorPassword ((byte) 0x04,true), 
	/** Enters the bootloader mode from the kernel. Based on the mode selected should receive a
	 * response */
	EnterBootloaderMode ((byte) 0x05, true), 
	/** A query to determine if the bootload was successful or if the kernel was skipped. Returns a
	 * response */
	QueryBootloadResult ((byte) 0x06, false); 
	
	/** The byte value given to a kernel command */
	private final byte command;
	
	/** The value of whether or not a kernel command requires data */
	private final boolean requiresData;
	
	private KernelCommands(final byte command, final boolean requiresData) {
		this.command = command;
		this.requiresData = requiresData;
	}
	
	/**
	 * Returns the byte value associated with the kernel command
	 * @return a byte value
	 */
	public final byte GetCommand() {
		return command;
	}
	
	/**
	 * Returns whether or not a kernel command requires more data or setup
	 * @return a {@code true} value if it requires data and a {@code false} value if otherwise
	 */
	public final boolean RequiresData() {
		return requiresData;
	}
}
