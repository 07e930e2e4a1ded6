/*
 * Holds the protocol components in a map keyed by string, which subclasses fill. Iteration walks
 * the map's values, and GetComponentList hands out the map itself. DALI() looks up the component
 * stored under DALI_version, casts it, and throws DALIProtocolComponentNotSupported when nothing
 * is stored there.
 */
package com.zentaro.framework.protocol;

import com.zentaro.framework.dali.DALIProtocol;
import com.zentaro.framework.protocol.exceptions.DALIProtocolComponentNotSupported;

import java.util.HashMap;
import java.util.Iterator;

public abstract class Protocol implements Iterable<FieldProtocol>
{
    public Protocol() {}
    
    public DALIProtocol DALI()
    {
        DALIProtocol protocol = (DALIProtocol)this.protocols.get(this.DALI_version);
        
        if (protocol == null)
            throw new DALIProtocolComponentNotSupported();
        
        return protocol;
    }
    
    public HashMap<String, FieldProtocol> GetComponentList()
    {
        // Returns the live map, so a caller that changes it changes this object's components.
        return this.protocols;
    }
    
    @Override
    public Iterator<FieldProtocol> iterator()
    {
        return this.protocols.values().iterator();
    }
    
    protected HashMap<String, FieldProtocol> protocols = new HashMap<String, FieldProtocol>();
    protected DALIProtocol DALI_protocol;
    

    protected String DALI_version;
}
