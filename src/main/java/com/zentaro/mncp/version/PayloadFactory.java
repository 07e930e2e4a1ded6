package com.zentaro.mncp.version;

/**
 * In WiFiPayload the char carries major in its high byte and minor in its low byte.
 */
public interface PayloadFactory
{
	/**
	 * The payload factory should check a given payload version against the Payloads own version
	 */
	public boolean HasVersion (char version_input);
}
