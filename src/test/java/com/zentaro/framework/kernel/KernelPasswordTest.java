/*
 * Checks the administrator password rule in Kernel.SetAdministratorPassword by reading the stored
 * bytes back from MNCP item 0's settings. It also checks the payload order in KernelPayloadClient
 * when a password is stored after entering bootload mode. The Kernel is backed by a ChillTransport
 * to the loopback address, whose MNCP component is shut down after each test.
 */
package com.zentaro.framework.kernel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentaro.framework.building.GatewayInformation;
import com.zentaro.framework.gatewaytype.chill.transport.ChillTransport;
import com.zentaro.mncp.kernel.KernelPayloadClient;
import com.zentaro.mncp.kernel.enums.BootloaderModes;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

/** The password rule: empty, or 8 to 16 UTF-8 bytes (a 4-digit PIN is sent twice: 8 bytes). */
public class KernelPasswordTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own transport and
     * kernel.
     */
    private final ChillTransport transport = new ChillTransport(new GatewayInformation("127.0.0.1"), null);
    private final Kernel kernel = new Kernel(transport, null);

    @After
    public void shutdown() {
        transport.MNCP().Shutdown();
    }

    /** What the MNCP item puts in the administrator password option. */
    private byte[] sent() {
        return transport.MNCP().ByID(0).settings.GetAdministratorPassword();
    }

    @Test
    public void passwordIsEmptyOrEightToSixteenBytes() {
        assertTrue(kernel.SetAdministratorPassword("12341234"));
        assertArrayEquals("12341234".getBytes(StandardCharsets.UTF_8), sent());
        // Seven bytes is one under the minimum, seventeen one over the maximum.
        assertFalse(kernel.SetAdministratorPassword("1234567"));
        assertFalse(kernel.SetAdministratorPassword("12345678901234567"));
        assertFalse(kernel.SetAdministratorPassword("\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9")); // 9 letters, 18 bytes
        // Null is refused like any other invalid length.
        assertFalse(kernel.SetAdministratorPassword(null));
        assertArrayEquals("12341234".getBytes(StandardCharsets.UTF_8), sent()); // refusals change nothing
        assertTrue(kernel.SetAdministratorPassword("\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9")); // 8 letters, 16 bytes
        assertTrue(kernel.SetAdministratorPassword("1234567890123456"));
        assertTrue(kernel.SetAdministratorPassword("")); // the reset screens store ""
        // The empty password is stored as zero bytes rather than leaving the previous value in
        // place.
        assertArrayEquals(new byte[0], sent());
    }

    @Test
    public void aPasswordStoredAfterBootloadModeIsSentWithItsOwnCommand() {
        KernelPayloadClient client = new KernelPayloadClient();
        // Entering WiFi bootload mode produces the two-byte command {0x05, 0x01}.
        assertTrue(client.EnterBootloadMode(BootloaderModes.WIFI));
        assertArrayEquals(new byte[] {0x05, 0x01}, client.GeneratePayload());
        // The stored password then makes the next payload a 0x04 command: a length byte of 8
        // followed by the UTF-8 password bytes.
        assertTrue(client.StoreAdministratorPassword("12341234"));
        byte[] payload = client.GeneratePayload();
        assertEquals(0x04, payload[0]);
        assertEquals(8, payload[1]);
        assertEquals("12341234", new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8));
    }
}
