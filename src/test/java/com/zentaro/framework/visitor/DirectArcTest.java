package com.zentaro.framework.visitor;

import static org.junit.Assert.assertArrayEquals;

import com.zentaro.framework.building.GatewayInformation;
import com.zentaro.framework.dali.DALIProtocol;
import com.zentaro.framework.gatewaytype.chill.transport.ChillTransport;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.mncp.sci.DALIPayloadCommand;
import com.zentaro.mncp.sci.enums.DALIAddressValues;
import com.zentaro.mncp.sci.enums.DALICommands;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The SCI3 frame a level change sends: mode (bit 3 = line), type, DALI address byte (short
 * 0AAAAAA0, group 100GGGG0, broadcast 11111110; bit 0 clear = arc power), level, control (retry
 * 0x20, ignore sequential DTR 0x10, fast fade 0x04), family, start byte, 3 bytes, XOR of the ten.
 */
public class DirectArcTest {
    private final ChillTransport transport = new ChillTransport(new GatewayInformation("127.0.0.1"), null);
    private final List<byte[]> sent = new ArrayList<>();
    private final DALIProtocol dali = new DALIProtocol(transport) {
        @Override
        public boolean DALICommand(DALIPayloadCommand command, CommandCallback callback) {
            sent.add(command.GeneratePayload());
            return true;
        }
    };

    @After
    public void shutdown() {
        transport.MNCP().Shutdown();
    }

    /** As DeviceItem/GroupItem/RotaryGroupItem.Command address it, then visit the protocol. */
    private byte[] send(DirectArc arc, int address, DALIAddressValues type, int line) {
        arc.SetAddress((byte) address, type);
        arc.SetLine((byte) line);
        arc.Visit(dali, (response, value) -> { });
        return sent.remove(0);
    }

    private static byte[] frame(int... ten) {
        byte[] b = new byte[11];
        for (int i = 0; i < 10; i++) {
            b[i] = (byte) ten[i];
            b[10] ^= b[i];
        }
        return b;
    }

    @Test
    public void deviceGroupAndBroadcastLevels() {
        assertArrayEquals(frame(0x00, 0, 0x0A, 200, 0x30, 0, 0, 0, 0, 0), send(new DirectArc(200), 5, DALIAddressValues.SHORT, 0));
        assertArrayEquals(frame(0x08, 0, 0x86, 254, 0x34, 0, 0, 0, 0, 0), send(new DirectArc(254, true), 3, DALIAddressValues.GROUP, 1));
        assertArrayEquals(frame(0x00, 0, 0xFE, 0, 0x30, 0, 0, 0, 0, 0), send(new DirectArc(0), 0, DALIAddressValues.BROADCAST, 0));
    }

    @Test
    public void rotaryGroupLevelUsesTheRotaryCommandSet() {
        // Type 5 with start byte 0xB8; the address byte is 1RRRRRR0 for rotary group R.
        assertArrayEquals(frame(0x00, 5, 0x84, 100, 0x30, 0, 0xB8, 0, 0, 0), send(new DirectArc(100), 2, DALIAddressValues.ROTARY_GROUP, 0));
        assertArrayEquals(frame(0x00, 5, 0xBE, 100, 0x34, 0, 0xB8, 0, 0, 0), send(new DirectArc(100, true), 31, DALIAddressValues.ROTARY_GROUP, 0));
    }

    @Test
    public void shortFormatSendsASpecialCommandAsTheExtendedOneAndARawCommandAsGiven() {
        // 5 bytes: mode (3 = DALI command), command, DALI address byte, data byte, XOR of the four.
        DALIPayloadCommand dtr = new DALIPayloadCommand(DALICommands.Special.DTR, (byte) 0x7F);
        byte[] extended = dtr.GeneratePayload();
        dtr.SetUseExtendedMode(false);
        assertArrayEquals(new byte[] {0x03, 0, extended[2], extended[3], (byte) (0x03 ^ 0xA3 ^ 0x7F)}, dtr.GeneratePayload());
        assertArrayEquals(new byte[] {0x03, 0x20, (byte) 0xFF, 0x20, (byte) (0x03 ^ 0x20 ^ 0xFF ^ 0x20)},
                new DALIPayloadCommand(DALICommands.Standard.RESET, (byte) 0xFF, (byte) 0x20).GeneratePayload());
    }
}
