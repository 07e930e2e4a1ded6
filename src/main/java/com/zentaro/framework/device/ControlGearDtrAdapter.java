package com.zentaro.framework.device;

import com.zentaro.framework.device.interfaces.QueryControlGearInformationCallback;
import com.zentaro.framework.protocol.FieldProtocol;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.framework.visitor.GenericCommand;
import com.zentaro.mncp.sci.enums.DALIAddressValues;
import com.zentaro.mncp.sci.enums.DALICommands;

/**
 * A class that adapts a CommandCallback for the
 * QueryControlGearInformationCallback interface.
 */
final class ControlGearDtrAdapter implements CommandCallback {

    /** The callback to overload */
    private QueryControlGearInformationCallback callback;
    /** The protocol to use */
    private FieldProtocol protocol;
    /** The line to use */
    private byte line;
    /** The address to use */
    private byte address;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zentaro.framework.transport.CommandCallback#MethodToCallback
     * (com.zentaro.framework.transport.IOResponse, byte[])
     */
    @Override
    public final void MethodToCallback(final IOResponse response,
            final byte[] data) {
        // Here too a success code is reported as UNKNOWN_ERROR with null data, because only
        // NO_ANSWER moves the sequence on.
        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
                .GetValue()) {
            callback.MethodToCallback(new IOResponse(
                    IOResponseCodes.UNKNOWN_ERROR), null);
        } else if (response.GetResponseCode() == IOResponseCodes.NO_ANSWER
                .GetValue()) {
            // set the DTR of the addressed device to 0
            GenericCommand c = new GenericCommand(DALICommands.Special.DTR, (byte) 0);
            // The command goes to the short address and line captured at construction, not to a
            // group or broadcast.
            c.SetAddress(address, DALIAddressValues.SHORT);
            c.SetLine(line);
            // This path ends without calling the callback. ControlGearInfoQueryAdapter receives
            // the reply and must see NO_ANSWER again before reading continues.
            protocol.Accept(c, new ControlGearInfoQueryAdapter(callback,
                    protocol, line, address));
            // let the other callback handle the rest
        } else {
            // Other response codes end the sequence at once, with null data.
            callback.MethodToCallback(response, null);
        }

    }

    /**
     * Create a new adapter from the supplied callback.
     * 
     * @param callback the callback.
     */
    public ControlGearDtrAdapter(
            QueryControlGearInformationCallback callback,
            FieldProtocol protocol, byte line, byte address) {
        this.callback = callback;
        this.protocol = protocol;
        this.line = line;
        this.address = address;
    }

}
