package com.zentaro.framework.gatewaytype.chill.information;

import com.zentaro.framework.chillgatewayinfo.ChillGatewayInfo;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.enums.GatewayComponentKeys;
import com.zentaro.framework.information.Information;

import java.util.HashMap;

/**
 * Concrete information provider for a CHILL gateway.
 * <p>
 * This class extends the abstract {@link Information} class and provides
 * access to gateway component interface configuration and gateway-specific
 * information through {@link ChillGatewayInfo}.
 */
public class ChillInformation extends Information {

    /** Gateway-specific information provider. */
    private final ChillGatewayInformation gatewayInformation;

    /** List of interface channels available on the gateway (component type → channel array). */
    private final HashMap<GatewayComponentKeys, int[]> componentList;

    /**
     * Creates a new information instance.
     *
     * @param componentList the component interface configuration retrieved from the gateway
     * @param gateway       the gateway object that owns this information
     */
    public ChillInformation(HashMap<GatewayComponentKeys, int[]> componentList, Gateway gateway) {
        // The map is stored by reference, so later changes made by the caller are visible here.
        this.componentList = componentList;
        // One provider per instance; ChillGateway() always returns this same object.
        this.gatewayInformation = new ChillGatewayInformation(gateway);
    }

    /**
     * Returns the gateway-specific information provider.
     *
     * @return the {@link ChillGatewayInfo} instance for CHILL gateways
     */
    @Override
    public ChillGatewayInfo ChillGateway() {
        return gatewayInformation;
    }

    /**
     * Returns a copy of the gateway's component interface configuration.
     *
     * @return map of component type → array of interface channels
     */
    @Override
    public HashMap<GatewayComponentKeys, int[]> GetComponentList() {
        // This is a shallow copy: key changes do not affect the stored map, but the int[] arrays
        // are shared, so writing into them changes the stored configuration.
        return new HashMap<>(componentList);
    }
}
