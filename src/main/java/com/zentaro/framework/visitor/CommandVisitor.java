package com.zentaro.framework.visitor;

import com.zentaro.framework.dali.DALIProtocol;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.mncp.sci.enums.DALIAddressValues;

/**
 * Abstract class for Visitor Pattern Basic Implementation
 *
 */
public abstract class CommandVisitor {

	/**
	 * Line associated with the target
	 */
	protected byte line;
	
	/**
	 * Address associated with the type
	 */
	protected byte address;
	
	/**
	 * The type of address
	 */
	protected DALIAddressValues address_type;

	/**
	 * Visit method called with the CommandProtocol interface
	 * @see DALIProtocol
	 * @param protocol
	 * @param callback
	 */
	public abstract void Visit(DALIProtocol protocol, CommandCallback callback);
	
	/**
	 * Method to set the address
	 * @param new_address
	 * @param new_address_type
	 * @return
	 */
	public boolean SetAddress(byte new_address, DALIAddressValues new_address_type) {
		// Nothing is validated and the result is always true. Visit reads address_type directly,
		// so this must be called before Visit.
		address_type = new_address_type;
		address = new_address;
		return true;
	}
	
	/**
	 * Method to set the line of the command
	 * @param new_line
	 * @return
	 */
	public boolean SetLine(byte new_line) {
		// line is 0 until this is called. The result is always true.
		line = new_line;
		return true;
	}
}
