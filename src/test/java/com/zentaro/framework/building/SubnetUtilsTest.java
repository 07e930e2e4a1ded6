/*
 * Checks the SubnetUtils address arithmetic behind the gateway scan, and that LocateGateway
 * refuses bad ranges. The shared SubnetInfo only converts between dotted-quad strings and 32-bit
 * integers; the range test builds its own instances.
 */
package com.zentaro.framework.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.concurrent.Semaphore;

import org.junit.Test;

/** The host range the gateway scan covers, and the address forms LocateGateway counts through. */
public class SubnetUtilsTest {
    /** As LocateGateway and AckMeWiFi make it, only to convert addresses. */
    private final SubnetUtils.SubnetInfo info = new SubnetUtils("255.255.255.255", "255.255.255.254").getInfo();

    @Test
    public void hostRangeOfA24AndA30() {
        // A /24 around .37 spans .0 to .255; dropping the network and broadcast addresses leaves
        // hosts .1 to .254.
        SubnetUtils.SubnetInfo home = new SubnetUtils("192.168.1.37", "255.255.255.0").getInfo();
        assertEquals("192.168.1.1", home.getLowAddress());
        assertEquals("192.168.1.254", home.getHighAddress());
        // A /30 has four addresses, .0 to .3; without the network and broadcast addresses only .1
        // and .2 remain.
        SubnetUtils.SubnetInfo p2p = new SubnetUtils("127.0.8.2", "255.255.255.252").getInfo();
        assertEquals("127.0.8.1", p2p.getLowAddress());
        assertEquals("127.0.8.2", p2p.getHighAddress());
    }

    @Test
    public void dottedAndIntegerFormsRoundTripWithUnsignedOctets() {
        // 192, 168, 10 and 254 are 0xC0, 0xA8, 0x0A and 0xFE. The top octet above 127 makes the
        // int negative, so asString has to read each octet as unsigned.
        assertEquals(0xC0A80AFE, info.asInteger("192.168.10.254"));
        assertEquals("192.168.10.254", info.asString(0xC0A80AFE));
        assertEquals("192.168.11.0", info.asString(info.asInteger("192.168.10.255") + 1));
        // Java bytes above 127 are negative, so the byte-array form has to mask them back to 200,
        // 128 and 255.
        assertEquals("200.1.128.255", info.asString(new byte[] {(byte) 200, 1, (byte) 128, (byte) 255}));
    }

    @Test
    public void malformedAddressesAreRefused() {
        // The cases are too few octets, 256, a letter, an empty octet, five octets, a sign, an
        // empty string and null; each must throw IllegalArgumentException.
        for (String bad : new String[] {"192.168.1", "192.168.1.256", "192.168.1.x", "192.168..1", "1.2.3.4.5", "-1.2.3.4", "", null}) {
            try {
                info.asInteger(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            new SubnetUtils("192.168.1.37", "255.255.255");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // LocateGateway refuses such a range, and an empty one, and frees the scan semaphore.
        Semaphore scan = new Semaphore(1);
        // The first range starts with only three octets, and the second starts above its end. Each
        // call returns false without calling the result callback.
        assertFalse(new LocateGateway().DoLocateGateway(200, "192.168.1", "192.168.1.254", 1000, list -> fail(), scan));
        assertFalse(new LocateGateway().DoLocateGateway(200, "192.168.1.9", "192.168.1.8", 1000, list -> fail(), scan));
        assertEquals(1, scan.availablePermits());
    }
}
