package com.zentaro.framework.transport;

/**
 * Interface for basic callback from protocols
 * @see DALIProtocol
 *
 */
public interface CommandCallback {
	
	/**
	 * Receives the outcome code together with the raw bytes returned for the command.
	 */
	public void MethodToCallback(IOResponse response, byte[] value);
	
}
