package com.zentaro.framework.mncp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentaro.framework.building.GatewayInformation;
import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.core.MNCPFrame;
import com.zentaro.mncp.core.MNCPFrameHeader;
import com.zentaro.mncp.core.enums.MNCPOptionsFieldNumber;
import com.zentaro.mncp.core.enums.MNCPSTRValues;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadResponse;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.CommandNumber;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

/** MNCP frames through the real MINA codec, and the checksum check on the receive path. */
public class MncpCodecTest {
    private final MNCPCodecFactory codec = new MNCPCodecFactory(new MNCPDebugger());
    private final ProtocolCodecSession session = new ProtocolCodecSession();
    {
        // A TCP session (unlike the dummy one) may split and join frames: "fragmentation" on.
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));
    }

    /** A v1.0 database frame as MNCPItem.Send builds it, with an administrator password option. */
    private static MNCPFrame frame(char seq, int ack, byte[] payload) {
        MNCPFrame f = new MNCPFrame((byte) 1, (byte) 0);
        f.GetMNCPHeader().SetFrameHeader(seq, MNCPSTRValues.NORMAL, (byte) ack, (byte) 0, (byte) 6, (byte) 1, (byte) 0);
        f.GetMNCPOptions().SetOptions(MNCPOptionsFieldNumber.ADMINISTATOR_PASSWORD, "12341234".getBytes());
        f.GetMNCPPayload().SetPayload(payload);
        return f;
    }

    private byte[] encode(MNCPFrame f) throws Exception {
        codec.getEncoder(session).encode(session, f, session.getEncoderOutput());
        IoBuffer b = (IoBuffer) session.getEncoderOutputQueue().poll();
        byte[] out = new byte[b.remaining()];
        b.get(out);
        return out;
    }

    /** One network read into the decoder; returns the whole frames it hands on. */
    private List<byte[]> read(byte[] bytes) throws Exception {
        codec.getDecoder(session).decode(session, IoBuffer.wrap(bytes), session.getDecoderOutput());
        List<byte[]> frames = new ArrayList<>();
        for (Object o; (o = session.getDecoderOutputQueue().poll()) != null; ) frames.add((byte[]) o);
        return frames;
    }

    @Test
    public void frameSurvivesEncodeAndDecode() throws Exception {
        byte[] payload = {0x00, 0x09, 0x00, 0x03, 0x20, 0x10, 0x00, 0x05};
        byte[] wire = encode(frame('\u1234', 0, payload));

        // 12-byte header + option (1 type, 1 length, 8 bytes, padded to 12) + payload.
        assertEquals(12 + 12 + 8, wire.length);
        assertEquals(wire.length, (wire[2] & 0xFF) << 8 | wire[3] & 0xFF);
        assertEquals(0x12, wire[6]);
        assertEquals(0x34, wire[7]);
        assertEquals(0x60, wire[10] & 0xFF); // 6 words of header+options, STR 0, ACK 0
        assertEquals(6, wire[11]);           // payload type: database
        // Checksum: all bytes but 4-5, plus the big-endian word 4-5, sum to 0 mod 2^16.
        int sum = ((wire[4] & 0xFF) << 8) | (wire[5] & 0xFF);
        for (int i = 0; i < wire.length; i++) if (i != 4 && i != 5) sum += wire[i] & 0xFF;
        assertEquals(0, sum & 0xFFFF);

        List<byte[]> got = read(wire);
        assertEquals(1, got.size());
        MNCPFrame in = new MNCPFrame(got.get(0)[0], got.get(0)[1]);
        assertTrue(in.SetMNCPFrame(got.get(0)));
        assertTrue(in.ValidateChecksum());
        MNCPFrameHeader h = in.GetMNCPHeader();
        assertEquals('\u1234', h.GetSequenceNumber());
        assertEquals(6, h.GetPayloadType());
        assertEquals(1, h.GetPayloadMajorVersion());
        assertEquals(0, h.GetPayloadMinorVersion());
        assertFalse(h.GetACK());
        assertArrayEquals("12341234".getBytes(), in.GetMNCPOptions().GetOptionsFrame(MNCPOptionsFieldNumber.ADMINISTATOR_PASSWORD));
        assertArrayEquals(payload, in.GetMNCPPayload().GeneratePayloadFrame());
    }

    @Test
    public void splitFrameDecodesOnceCompleteAndJoinedFramesBothDecode() throws Exception {
        byte[] a = encode(frame('\u0001', 1, new byte[] {1, 2, 3}));
        byte[] b = encode(frame('\u0002', 1, new byte[] {4}));
        assertTrue(read(Arrays.copyOf(a, 5)).isEmpty());          // length field not yet in
        assertTrue(read(Arrays.copyOfRange(a, 5, 14)).isEmpty()); // length known, frame short
        byte[] rest = new byte[a.length - 14 + b.length];           // rest of a, then all of b
        System.arraycopy(a, 14, rest, 0, a.length - 14);
        System.arraycopy(b, 0, rest, a.length - 14, b.length);
        List<byte[]> got = read(rest);
        assertEquals(2, got.size());
        assertArrayEquals(a, got.get(0));
        assertArrayEquals(b, got.get(1));
    }

    /** TCPClient.messageReceived checks each decoded frame (SetMNCPFrame + ValidateChecksum). */
    @Test
    public void corruptedFrameFailsTheAwaitedCommandWithChecksumError() throws Exception {
        GatewayInformation info = new GatewayInformation("127.0.0.1");
        TCPClient tcp = new TCPClient(new MNCPSettings(info, null));
        MNCPItem item = new MNCPItem(info, null, tcp);
        List<Integer> codes = new ArrayList<>();
        List<byte[]> data = new ArrayList<>();
        TransportCallback callback = (r, p) -> { codes.add(r.GetResponseCode()); data.add(p.data); };
        byte[] replyPayload = {0x00, 0x03, 0x40, 0x00, 0x00, 0x01, 0x00, 0x00};
        byte[] reply = encode(frame('\u0007', 1, replyPayload));
        try {
            for (int flip : new int[] {5, reply.length - 1}) { // checksum byte, then a payload byte
                byte[] bad = reply.clone();
                bad[flip] ^= 0x01;
                awaitReply(item, callback);
                tcp.messageReceived(session, read(bad).get(0));
            }
            awaitReply(item, callback);
            tcp.messageReceived(session, read(reply).get(0));
        } finally {
            item.Shutdown();
        }
        int bad = IOResponseCodes.CHECKSUM_ERROR.GetValue();
        assertEquals(Arrays.asList(bad, bad, IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()), codes);
        assertArrayEquals(replyPayload, data.get(2));
    }

    /** A device-information reply: firmware version, then a session timeout element. */
    @Test
    public void deviceReplyWithASessionTimeoutIsValidAndKeepsIt() {
        DeviceDiscoveryPayloadResponse reply = new DeviceDiscoveryPayloadResponse(new byte[] {12, 3, 1, 2, 3, 19, 2, 0x01, 0x2C});
        assertTrue(reply.IsValid());
        assertArrayEquals(new byte[] {0x01, 0x2C}, reply.GetData().get(CommandNumber.QUERY_SESSION_TIMEOUT));
    }

    /** Puts a sent database request with sequence number 7 in the item's awaiting queue. */
    private static void awaitReply(MNCPItem item, TransportCallback callback) {
        DeviceDiscoveryPayloadSpecifier type = new DeviceDiscoveryPayloadSpecifier(PayloadType.DATABASE, (byte) 1, (byte) 0);
        assertTrue(item.awaiting_response_queue.InsertQueue('\u0007', new CommandItem(frame('\u0007', 0, new byte[8]), callback, type, true)));
    }
}
