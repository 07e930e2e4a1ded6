/*
 * Turns an outgoing MNCPFrame into an IoBuffer. The buffer is sized from the header's total
 * length, filled with the generated frame bytes, flipped for reading and sent to the debugger
 * before it is written out.
 */
package com.zentaro.framework.mncp;

import com.zentaro.framework.mncp.enums.DebugMessage;
import com.zentaro.framework.mncp.enums.DebugType;
import com.zentaro.mncp.core.MNCPFrame;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MNCPEncoder implements ProtocolEncoder
{

    private MNCPCodecFactory factory;

    public MNCPEncoder(MNCPCodecFactory factory)
    {
        this.factory = factory;
    }

    @Override
    public void dispose(IoSession session) throws Exception
    {

    }

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception
    {
        // Any message that is not an MNCPFrame fails here with a ClassCastException.
        MNCPFrame frame = (MNCPFrame)message;
        IoBuffer buffer = IoBuffer.allocate(frame.GetMNCPHeader().GetTotalLength(), false);
        // Auto-expand lets the put succeed even if the generated bytes are longer than the
        // header's stated total length.
        buffer.setAutoExpand(true);
        buffer.put(frame.GenerateMNCPFrame());
        // Sets the limit to the bytes written and the position to 0, so both the dump and the
        // write cover exactly the frame.
        buffer.flip();
        factory.debugger.SendDebugMessages(DebugType.CODEC, DebugMessage.SENT_PAYLOAD, buffer);
        out.write(buffer);
    }

}
