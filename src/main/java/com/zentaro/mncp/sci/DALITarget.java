package com.zentaro.mncp.sci;

import com.zentaro.mncp.sci.enums.DALIAddressValues;

/**
 * Represents a target for DALI commands. May have a logical device, or group address, or point to a
 * broadcast address.
 */
public class DALITarget {
	public DALIAddressValues address_type;
	public byte address = 0;
	private boolean addressSet;

	/**
	 * This constructor can be used to set a broadcast address only.
	 */
	public DALITarget(DALIAddressValues address_type) {
		this.address_type = address_type;
		addressSet = false;
	}

	/**
	 * This constructor should be used for commands that require an address to be sent with the packet.
	 * 
	 * @param address_type {@code addressType}
	 * @param address - address that is being targeted
	 */
	public DALITarget(DALIAddressValues address_type, byte address) {
		this.address_type = address_type;
		this.address = address;
		this.addressSet = true;
	}

	/**
	 * Returns the byte value of the address stored in the address field for the given class object.
	 * 
	 * @return a byte value
	 */
	public byte GetAddress() {
		return address;
	}

	/**
	 * Returns the address type of the byte value found in a class object.
	 * 
	 * @return a {@link com.zentaro.mncp.sci.enums.DALIAddressValues} enumeration
	 */
	public DALIAddressValues GetAddressType() {
		return address_type;
	}

	/**
	 * Checks to see whether or not the address is set or not for a given class object.
	 * 
	 * @return a {@code true} value if the address has been set, and {@code false} value if the address
	 *      	has not been set
	 */
	public boolean IsAddressSet() {
		return addressSet;
	}
}
