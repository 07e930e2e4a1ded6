/*
 * Base class for receive listeners. A subclass interprets each received frame in HandleFrame. A
 * non-null result completes the waiting command that matches the frame's sequence number, and the
 * command is given the frame's regenerated payload bytes. A null result means the frame completes
 * no command.
 */
package com.zentaro.framework.mncp;

import com.zentaro.framework.mncp.listeners.MNCPReceivedEvent;
import com.zentaro.framework.mncp.listeners.MNCPReceivedListener;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.core.MNCPFrame;
import com.zentaro.mncp.core.MNCPFrameHeader;

public abstract class MNCPHandleReceive implements MNCPReceivedListener
{
    protected MNCPItem mncp_item = null;
    public MNCPHandleReceive(MNCPItem item)
    {
        mncp_item = item;
    }
    @Override
    public void ResponseReceived(MNCPReceivedEvent evt)
    {
        
        MNCPFrame response_frame = evt.GetResponseFrame();
        IOResponseCodes result = HandleFrame(response_frame);
        // When HandleFrame returns null, nothing is looked up and every awaiting command is left
        // untouched.
        if (result != null)
        {
            MNCPFrameHeader rec_header = response_frame.GetMNCPHeader();
            // The reply is matched to the sent command only through the sequence number in the
            // received header.
            CommandItem lookup = mncp_item.GetAwaitingCommand(rec_header.GetSequenceNumber());
            mncp_item.CompleteCommand(lookup, result, response_frame.GetMNCPPayload().GeneratePayloadFrame(), true);
        }
    }
    abstract protected IOResponseCodes HandleFrame(MNCPFrame frame);
}
