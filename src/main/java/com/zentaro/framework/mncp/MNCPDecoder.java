/*
 * Cumulative MINA decoder that splits the incoming byte stream into frames. The frame length is
 * read from bytes 2 and 3, and a frame is emitted as a byte array only once all of it has arrived.
 * When it returns false, MINA keeps the unread bytes and calls again when more data has been added
 * to them.
 */
package com.zentaro.framework.mncp;

import com.zentaro.framework.mncp.enums.DebugMessage;
import com.zentaro.framework.mncp.enums.DebugType;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MNCPDecoder extends CumulativeProtocolDecoder
{

    private MNCPCodecFactory factory;

    public MNCPDecoder(MNCPCodecFactory factory)
    {
        this.factory = factory;
    }

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception
    {
        boolean finished = false;
        int limit = in.limit();
        int position = in.position();
        // Six bytes are the smallest possible frame, so a shorter buffer cannot yet supply the
        // length field.
        if (limit - position >= 6)
        {
            // An absolute get, so the position does not move. A char is an unsigned 16-bit value,
            // which gives lengths from 0 to 65535, and the length includes the 6-byte header.
            char payloadlength = in.getChar(position + 2);
            if (payloadlength < 6)
            {
                throw new ProtocolDecoderException("Frame length " + (int) payloadlength + " is smaller than the header");
            }
            byte[] payload = new byte[payloadlength];

            // For example, a length of 20 with only 12 bytes buffered returns false and waits for
            // more data.
            if (limit - position >= payloadlength)
            {
                // Dumps exactly one frame's bytes. The debugger restores the position, so the get
                // below starts at the frame's first byte.
                factory.debugger.SendDebugMessages(DebugType.CODEC, DebugMessage.RECEIVED_PAYLOAD, in, payloadlength);
                in.get(payload);
                out.write(payload);
                // Returning true after consuming one frame makes CumulativeProtocolDecoder call
                // doDecode again for any further frames in the buffer.
                finished = true;
            }

        }

        return finished;
    }
}
