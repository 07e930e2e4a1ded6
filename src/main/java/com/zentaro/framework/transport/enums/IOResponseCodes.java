package com.zentaro.framework.transport.enums;

/**
 * Enumerations for the IOResponse class
 */
public enum IOResponseCodes  {
	
	/**
	 * Gateway has already been added
	 */
	GATEWAY_ALREADY_ADDED(2),
	
	/**
	 * The command was a success
	 */
	COMMAND_SUCCESSFUL(1),
	
	/**
	 * The system was unable to parse the information in the packet
	 */
	FAILED_TO_PARSE_RESULT(0),
	
	/**
	 * The system was unable to communicate with the gateway, and the command timed out
	 */
	COMMAND_TIMEOUT(-1),
	
	/**
	 * The system does not recognize the response from the gateway
	 */
	NO_ANSWER(-2),
	
	/**
	 * The system has received a bad response after a command is sent to the GATEWAY
	 */
	TRASH_RECEIVED(-3),
	
	/**
	 * The system was unable to setup a connection to the Gateway
	 */
	UNABLE_TO_CONNECT(-4),
	
	/**
	 * There was a checksum error in the response when talking to the gateway
	 */
	CHECKSUM_ERROR(-5),
	
	/**
	 * The software crashed
	 */
	SOFTWARE_CRASHED(-6),
	
	/**
	 * A short was detected
	 */
	SHORT_DETECTED(-7),
	
	/**
	 * The system was unable to perform the query because it does not know the current configuration of the controller
	 */
	UNKNOWN_CONFIGURATION(-8),
	
	/**
	 * The MNCP Controller does not support the command
	 */
	UNKNOWN_COMMAND(-9),
	
	/**
	 * The gateway is locked by another computer
	 */
	GATEWAY_LOCKED(-10),
	
	/**
	 * The network is currently locked by the command protocol
	 */
	LINE_LOCKED(-20),
	
	/**
	 * The network does not support the payload sent to the line
	 */
	PAYLOAD_NOT_SUPPORTED(-21),
	
	/**
	 * The network does not support the option variable
	 */
	OPTION_NOT_SUPPORTED(-22),
	
	/**
	 * The line is not supported; maximum has been reserved
	 */
	MAXIMUM_RESERVED(-23),
	
	/**
	 * The gateway has failed with an unknown error
	 */
	UNKNOWN_ERROR(-24),
	
	/**
	 * Password is incorrect
	 */
	PASSWORD_INCORRECT(-25),
	
	/**
	 * COMMAND IS NOT SUPPORTED
	 */
	COMMAND_NOT_SUPPORTED(-26),
	
	/**
	 * Stream error
	 */
	STREAM_ERROR(-27),
	
	/**
	 * The command was cancelled
	 */
	COMMAND_CANCELLED(-28),
	
	/**
	 * The network has changed
	 */
	NETWORK_CHANGED(-29),
	
	/**
	 * Gateway is not supported
	 */
	GATEWAY_NOT_SUPPORTED(-30),
	
	/**
	 * The maximum number of gateways was exceeded
	 */
	MAXIMUM_SUPPORTED_GATEWAYS(-31),
	
	/**
	 * The maximum number of groups was exceeded
	 */
	MAXIMUM_SUPPORTED_GROUPS(-32),
	
	/**
	 * The maximum number of scenes was exceeded
	 */
	MAXIMUM_SUPPORTED_SCENES(-33),
	
	/**
	 * The maximum number of timers was exceeded
	 */
	MAXIMUM_SUPPORTED_TIMERS(-34),
	
	/**
	 * Gateway has changed its address
	 */
	GATEWAY_CHANGED_ADDRESS(-35),
	
	/**
	 * The scene or timer item was removed from the system
	 */
	TIMER_REMOVED(-36),
	
	/**
	 * Attempted to remove the last device in a group
	 */
	LAST_DEVICE_IN_GROUP(-38),
	
	/**
	 * The devices have changed
	 */
	DEVICES_CHANGED(-39);
	
	/**
	 * Integer holder for the value of the enumeration
	 */
	private int value;
	
	/**
	 * Creates an enumerator the value of the response code error
	 * @param i
	 */
	private IOResponseCodes(int i) {
		// Values are not contiguous: -37 has no constant. Declaration order also differs from
		// numeric order: GATEWAY_ALREADY_ADDED (2) comes before COMMAND_SUCCESSFUL (1). Therefore
		// ordinal() never matches the value, and a code must not be derived by arithmetic.
		// IOResponse stores only this integer and defaults to 1, so COMMAND_SUCCESSFUL must keep
		// that value. There is no reverse lookup; turning an int back into a constant means
		// scanning values(). Values must stay unique for that scan to be unambiguous.
		value = i;
	}
	
	/**
	 * Method to get the Integer value of the respective object
	 * @return Returns the Integer value associated with the IOResponseCodes object
	 */
	public final int GetValue() { return value; }
}
