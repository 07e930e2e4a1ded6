package com.zentaro.framework.visitor;

import com.zentaro.framework.dali.DALIProtocol;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.mncp.sci.DALIPayloadCommand;
import com.zentaro.mncp.sci.DALITarget;
import com.zentaro.mncp.sci.enums.DALIAddressValues;
import com.zentaro.mncp.sci.enums.DALICommands;
import com.zentaro.mncp.sci.interfaces.DALICommandSet;

/**
 * Implementation of a DirectArcVisitor for sending a direct arc command to a DALI(r) item (e.g. Group, Scene, etc.)
 *
 */
public class DirectArc extends CommandVisitor {

	/**
	 * True if we should use fast settings, otherwise false
	 */
	private boolean fast_mode = false;

	/**
	 * Level of the arc power
	 */
	private byte arc_power;
	
	/**
	 * Constructor to create the visitor object
	 * @param power
	 */
	public DirectArc(int power) {
		// The cast keeps only the low 8 bits. 254 is stored as -2 with the same bit pattern, and
		// 256 wraps to 0.
		arc_power = (byte) power;
	}
	
	/**
	 * Constructor to create the visitor object
	 * @param power
	 */
	public DirectArc(int power, boolean f) {
		arc_power = (byte)power;
		fast_mode = f;
	}
	
	@Override
	public void Visit(DALIProtocol protocol, CommandCallback callback) {
		DALICommandSet comm = DALICommands.Standard.CMD_DIRECT_ARC;
		// Rotary-group addressing uses its own command family and every other type uses the
		// Standard set. A null address_type throws NullPointerException here.
		switch (address_type) {
			case ROTARY_GROUP:
			case ROTARY_GROUP_BROADCAST: {
					comm = DALICommands.RotaryGroup.CMD_DIRECT_ARC;
					if (fast_mode) {
						comm = DALICommands.RotaryGroup.CMD_DIRECT_ARC_FAST;
					}
				} break;
			default: {
					if (fast_mode) {
						comm = DALICommands.Standard.CMD_DIRECT_ARC_FAST;
					}
				}
		}
		DALITarget target = new DALITarget(address_type, address);
		DALIPayloadCommand command = new DALIPayloadCommand(comm,target, arc_power);
		command.SetChannel(line);
		protocol.DALICommand(command, callback);
	}
}
