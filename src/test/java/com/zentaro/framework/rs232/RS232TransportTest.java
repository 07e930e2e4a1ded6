/*
 * Checks how ChillTransport handles its RS232 component, and how an RS232Item reports a port that
 * never connects. The first test shows that a component registered after an iteration has started
 * still appears in a later iteration. The second uses a dynamic proxy port and shows that Send
 * reports the failure to its callback as a timeout.
 */
package com.zentaro.framework.rs232;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentaro.framework.building.GatewayInformation;
import com.zentaro.framework.gatewaytype.chill.transport.ChillTransport;
import com.zentaro.framework.transport.Transport.ComponentType;
import com.zentaro.framework.transport.TransportProtocol;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The RS232 component as the transport hands commands to it. */
public class RS232TransportTest {
    @Test
    public void theTransportIteratesAComponentRegisteredAfterAnEarlierIteration() {
        ChillTransport transport = new ChillTransport(new GatewayInformation("127.0.0.1"), null);
        try {
            // Iterating before the replacement is the order under test; the later forEach must
            // still see the new component.
            transport.iterator();
            transport.RegisterRS232(ComponentType.RS232); // replaces the RS232 component
            List<TransportProtocol> iterated = new ArrayList<>();
            transport.forEach(iterated::add);
            assertTrue(iterated.contains(transport.RS232()));
        } finally {
            // Shuts down the MNCP component even when the assertion fails.
            transport.MNCP().Shutdown();
        }
    }

    @Test
    public void aCommandToAPortThatDidNotConnectEndsTimedOut() {
        // Connect and Write both answer false.
        RS232ComPort port = (RS232ComPort) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RS232ComPort.class}, (proxy, method, args) -> false);
        RS232Item item = new RS232Item(port, "COM1");
        List<Integer> codes = new ArrayList<>();
        item.Send(new byte[] {1}, (response, payload) -> codes.add(response.GetResponseCode()));
        // Cancelling the item's timer right after Send means no later timer run can add a second
        // code to the list.
        item.timer.cancel();
        // Exactly one code arrives, and a failed connection is reported as COMMAND_TIMEOUT, not as
        // a separate connection error.
        assertEquals(Collections.singletonList(IOResponseCodes.COMMAND_TIMEOUT.GetValue()), codes);
    }
}
