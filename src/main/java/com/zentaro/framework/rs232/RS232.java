/*
 * Serial transport that keeps RS232Item connections keyed by integer and hands itself to a
 * transport visitor through Accept.
 */
package com.zentaro.framework.rs232;

import com.zentaro.framework.mncp.TransportVisitor;
import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.framework.transport.TransportProtocol;

import java.util.HashMap;

public class RS232 implements TransportProtocol {
    
    public void Accept (TransportVisitor oApi, TransportCallback callback)
    {
        oApi.Visit(this, callback);
    }
    
    public RS232() {
        
    }
    
    public void AddCommunicationPort(RS232ComPort port, String portName)
    {
        // Slot 0 holds the single connection: any earlier item there is dropped, and the new
        // RS232Item calls Connect on the port while it is built.
        this.rs232_items.remove(0);
        rs232_items.put(0, new RS232Item(port, portName));
    }
    
    public RS232Item ByID(int id) {
        return this.rs232_items.get(id);
    }
    
    public HashMap<Integer, RS232Item> rs232_items = new HashMap<Integer, RS232Item>();
}
