/*
 * Reads a run of memory bytes from one DALI device by sending READ_MEMORY_LOCATION commands one at
 * a time, with itself as the answer callback. Each successful answer appends one byte to the
 * responses list and calls continueReading, which sends again until the list holds one more entry
 * than the first byte's value. It then passes the collected ints to the caller's callback. The
 * responses list is the only state carried between answers.
 */
package com.zentaro.framework.device;

import com.zentaro.framework.device.interfaces.QueryControlGearInformationCallback;
import com.zentaro.framework.protocol.FieldProtocol;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.framework.visitor.GenericCommand;
import com.zentaro.mncp.sci.enums.DALIAddressValues;
import com.zentaro.mncp.sci.enums.DALICommands;

import java.util.ArrayList;

final class ControlGearInformationReader implements CommandCallback
{
	private byte address;
	private byte line;
	private QueryControlGearInformationCallback callback;
	private ArrayList<Integer> responses = new ArrayList<Integer>();
	private FieldProtocol protocol;

	public ControlGearInformationReader(QueryControlGearInformationCallback callback, FieldProtocol protocol, byte line, byte address)
	{
		this.callback = callback;
		this.protocol = protocol;
		this.line = line;
		this.address = address;
	}

	private void sendReadMemoryCommand()
	{
		GenericCommand command = new GenericCommand(DALICommands.Standard.READ_MEMORY_LOCATION);
		command.SetAddress(address, DALIAddressValues.SHORT);
		command.SetLine(line);

		protocol.Accept(command, this);
	}

	private int[] getCollectedValues()
	{
		int[] result = new int[responses.size()];

		for (int cache = 0; cache < responses.size(); cache++)
			result[cache] = responses.get(cache);

		return result;
	}

	@Override
	public final void MethodToCallback(IOResponse response, byte[] payload)
	{
		if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
			// The answer byte sits at payload index 2, and masking with 0xFF keeps it in 0 to 255
			// instead of a negative int.
			responses.add(payload[2] & 0xFF);

			continueReading();
		}
		else if ((response.GetResponseCode() == IOResponseCodes.NO_ANSWER.GetValue())
				&& ((responses.size() == 0) || (responses.size() != responses.get(0))))
			callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
		else if (response.GetResponseCode() == IOResponseCodes.NO_ANSWER.GetValue())
			callback.MethodToCallback(new IOResponse(), getCollectedValues());
		else
			callback.MethodToCallback(response, null);
	}

	public final void continueReading()
	{
		// Example: a first byte of 3 sends again at sizes 1 to 3 and finishes at size 4, so four
		// values, including the first, reach the callback.
		if (responses.size() <= 0)
			sendReadMemoryCommand();
		else if (responses.size() <= responses.get(0))
			sendReadMemoryCommand();
		else
			callback.MethodToCallback(new IOResponse(), getCollectedValues());
	}
}
