/*
 * Transport protocol holding MNCPItem instances keyed by an int id. The constructor creates one
 * item under id 0 for the given gateway and database. Each password, host/port,
 * payload-registration and shutdown call is applied to every item in the map in turn. Accept hands
 * this object to the visitor's Visit overload, so the visitor picks its MNCP-specific handling.
 */
package com.zentaro.framework.mncp;

import com.zentaro.framework.building.GatewayInformation;
import com.zentaro.framework.database.interfaces.EmbeddedDatabase;
import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.framework.transport.TransportProtocol;
import com.zentaro.mncp.version.PayloadFactory;

import java.util.HashMap;
import java.util.Map;

public class MNCP implements TransportProtocol
{
    /**
     * Public, so any item placed here elsewhere also receives the broadcast calls below.
     */
    public HashMap<Integer, MNCPItem> MNCP_items = new HashMap<Integer, MNCPItem>();

    public MNCP(GatewayInformation building, EmbeddedDatabase db)
    {
        MNCP_items.put(0, new MNCPItem(building, db));
    }
    @Override
    public void Accept(TransportVisitor visitor, TransportCallback callback)
    {
        visitor.Visit(this, callback);
    }
    public MNCPItem ByID(int id)
    {
        // Returns null for an id that has no item.
        return MNCP_items.get(id);
    }
    public void RegisterPayload(byte payload_id, PayloadFactory generate)
    {
        for (Map.Entry<Integer, MNCPItem> entry : MNCP_items.entrySet())
        {
            // Each item gets the same payload id and factory mapping.
            entry.getValue().AddSupportedPayload(payload_id, generate);
        }
    }
    public void SetAdminitstratorPassword(byte[] password)
    {
        for (Map.Entry<Integer, MNCPItem> entry : MNCP_items.entrySet())
        {
            entry.getValue().settings.SetAdministratorPassword(password);
        }
    }
    public void SetServerPassword(byte[] password)
    {
        for (Map.Entry<Integer, MNCPItem> entry : MNCP_items.entrySet())
        {
            entry.getValue().settings.SetServerPassword(password);
        }
    }
    public void Shutdown()
    {
        for (Map.Entry<Integer, MNCPItem> entry : MNCP_items.entrySet())
        {
            entry.getValue().Shutdown();
        }
    }
    public void UpdateHostAndPort(String host, int port)
    {
        for (Map.Entry<Integer, MNCPItem> entry : MNCP_items.entrySet())
        {
            // Host and port are set one after the other on each item's settings.
            MNCPItem item = entry.getValue();
            item.settings.SetHost(host);
            item.settings.SetPort(port);
        }
    }
}
