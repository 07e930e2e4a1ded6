package com.zentaro.framework.device;

import com.zentaro.framework.device.interfaces.QueryControlGearInformationCallback;
import com.zentaro.framework.protocol.FieldProtocol;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

/**
 * A class that adapts a CommandCallback for the
 * QueryControlGearInformationCallback interface.
 */
final class ControlGearInfoQueryAdapter implements CommandCallback {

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
        // This step expects no answer, so a success code is reported to the callback as
        // UNKNOWN_ERROR with null data.
        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
                .GetValue()) {
            callback.MethodToCallback(new IOResponse(
                    IOResponseCodes.UNKNOWN_ERROR), null);
        } else if (response.GetResponseCode() == IOResponseCodes.NO_ANSWER
                .GetValue()) {
            // NO_ANSWER is the path that continues: a new reader goes on with the same callback,
            // protocol, line and address.
            new ControlGearInformationReader(callback, protocol, line, address)
                    .continueReading();
        } else {
            // Any other response code is forwarded unchanged, with null data.
            callback.MethodToCallback(response, null);
        }

    }

    /**
     * Create a new adapter from the supplied callback.
     * 
     * @param callback the callback.
     */
    public ControlGearInfoQueryAdapter(
            QueryControlGearInformationCallback callback,
            FieldProtocol protocol, byte line, byte address) {
        this.callback = callback;
        this.protocol = protocol;
        this.line = line;
        this.address = address;
    }

}
