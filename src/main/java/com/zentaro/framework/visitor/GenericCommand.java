/*
 * Sends any DALI command set as a visitor: Visit builds a payload command from the address,
 * address type and line stored by SetAddress and SetLine, so those are called first. The parameter
 * byte is added only when the two-argument constructor supplied one.
 */
package com.zentaro.framework.visitor;

import com.zentaro.framework.dali.DALIProtocol;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.mncp.sci.DALIPayloadCommand;
import com.zentaro.mncp.sci.DALITarget;
import com.zentaro.mncp.sci.interfaces.DALICommandSet;

public class GenericCommand extends CommandVisitor {

	private boolean has_parameter = false;
	private byte parameter_value;
	private final DALICommandSet command_set;
	
	public GenericCommand(DALICommandSet set) {
		command_set = set;
		has_parameter = false;
	}
	
	public GenericCommand(DALICommandSet set, byte parameter) {
		command_set = set;
		parameter_value = parameter;
		has_parameter = true;
	}

	@Override
	public void Visit(DALIProtocol protocol, CommandCallback callback) {
		DALIPayloadCommand command;
		// The flag decides the form, not parameter_value, because a parameter of zero is a valid
		// byte.
		if (has_parameter) {
			command = new DALIPayloadCommand(command_set, new DALITarget(address_type, address), parameter_value);
		}
		else {
			command = new DALIPayloadCommand(command_set, new DALITarget(address_type, address));
		}
		command.SetChannel(line);
		protocol.DALICommand(command, callback);
	}

}
