package com.zentaro.framework.transport;

import com.zentaro.framework.building.GatewayInformation;
import com.zentaro.framework.database.interfaces.EmbeddedDatabase;
import com.zentaro.framework.mncp.MNCP;
import com.zentaro.framework.mncp.exceptions.MNCPComponentNotSupported;
import com.zentaro.framework.rs232.RS232;
import com.zentaro.framework.rs232.exceptions.RS232ComponentNotSupported;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract class that should be used for implementation of any Transport objects as it deals with components and how the protocols operate
 * 
 *
 */
public abstract class Transport implements Iterable<TransportProtocol> {

	/**
	 * Enumeration for supported components of Transport
	 *
	 */
	public enum ComponentType {
		
		/**
		 * MNCP protocol
		 */
		MNCP,
		
		/**
		 * RS232 Control
		 */
		RS232,
	}
	
	/**
	 * Reference to gateway info object
	 */
	protected GatewayInformation gateway_info;
	
	/**
	 * Reference to embedded database object
	 */
	protected EmbeddedDatabase database;
	
	/**
	 * Hash map that is used to store supported protocol components
	 */
	private final HashMap<ComponentType, TransportProtocol> component_map = new HashMap<ComponentType, TransportProtocol>();
	
	/**
	 * Order of priority for delivering commands & queries to the protocol
	 */
	protected ComponentType[] delivery_method_order_preference;
	
	/**
	 * Order of priority for delivery commands & queries to the protocol
	 */
	protected List<TransportProtocol> protocol_order_preference;
	
	/**
	 * Constructor for Transport object
	 * @param info
	 * @param db
	 */
	public Transport(GatewayInformation info, EmbeddedDatabase db) {
		gateway_info = info;
		database = db;
	}
	
	/**
	 * Method to that returns the protocols registered to this transport object
	 * @return Returns a HashMap mapping of component types to respective TransportProtocol
	 */	
	public HashMap<ComponentType, TransportProtocol> GetComponentList() {
		// Returns the live map, not a copy, so callers who change it change the registered
		// components.
		return component_map;
	}
	
	/**
	 * Method that returns the delivery method preference, if there is none then it will return NULL
	 * @return Returns an array of ComponentType values
	 */
	public ComponentType[] GetDeliveryMethodPreference() {
		// Returns a clone so callers cannot alter the stored order.
		return delivery_method_order_preference == null ? null : delivery_method_order_preference.clone();
	}
	
	/**
	 * Method that verifies that the MNCP component exists
	 * @see MNCPComponentNotSupported
	 * @return
	 */
	public MNCP MNCP() {
		if (component_map.get(ComponentType.MNCP) == null) {
			throw new MNCPComponentNotSupported();
		}
		// Only RegisterMNCP stores under the MNCP key, and it takes an MNCP, so this cast holds.
		return ((MNCP)component_map.get(ComponentType.MNCP));
	}

	/**
	 * Method that verifies that the RS232 component exists
	 * @see RS232ComponentNotSupported
	 * @return
	 */
	public RS232 RS232() {
		if (component_map.get(ComponentType.RS232) == null) {
			throw new RS232ComponentNotSupported();
		}
		return ((RS232)component_map.get(ComponentType.RS232));
	}
	
	/**
	 * Method to register an MNCP protocol component
	 * @param component
	 * @return Returns true if the registration was successful, false if not
	 */
	public boolean RegisterMNCP(ComponentType component) {
		// A new MNCP is built even when component is not MNCP and the call then returns false.
		return RegisterMNCP(component, new MNCP(gateway_info, database));
	}
	
	/**
	 * Method to register an MNCP protocol component
	 * @param component
	 * @param protocol
	 * @return Returns true if the registration was successful, false if not
	 */
	protected boolean RegisterMNCP(ComponentType component, MNCP protocol) {
		// Only the MNCP type is accepted. Registering again replaces the earlier protocol.
		if (component == ComponentType.MNCP) {
			component_map.put(component, protocol);
			return true;
		}
		return false;
	}
	
	/**
	 * Method to register an RS232 protocol component
	 * @param component
	 * @return Returns true if the registration was successful, false if not
	 */
	public boolean RegisterRS232(ComponentType component) {
		// Only the RS232 type is accepted. Registering again replaces the earlier instance.
		if (component == ComponentType.RS232) {
			component_map.put(component, new RS232());
			return true;
		}
		return false;
	}
	
	/**
	 * Method to set the order of preference on how Transport delivers commands
	 * @param preference
	 * @return Returns true if the order of registration was sucessful, false if not
	 */
	public boolean SetDeliveryMethodPreference(ComponentType[] preference) {
		boolean result = true;
		// The list is rebuilt even when the call fails. A rejected preference still changes
		// iteration order: known types stay in the given order and unknown ones are dropped.
		protocol_order_preference = new ArrayList<TransportProtocol>();
		// A null array throws NullPointerException. Duplicates are kept, so a protocol can be
		// iterated twice. An empty array succeeds and leaves nothing to iterate.
		for (ComponentType type : preference) {
			if (!GetComponentList().containsKey(type))
				result = false;
			else
				protocol_order_preference.add(component_map.get(type));
		}
		if (result) {
			// The stored array only changes on full success, so after a failure
			// GetDeliveryMethodPreference can disagree with iteration order.
			delivery_method_order_preference = preference.clone();
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public Iterator<TransportProtocol> iterator() {
		// With no preference set, every registered protocol is used in HashMap order, which is
		// unspecified. That list is built on each call, so components registered later are
		// iterated too.
		List<TransportProtocol> protocols = protocol_order_preference;
		if (protocols == null) {
			protocols = new ArrayList<TransportProtocol>();
			for (TransportProtocol p : component_map.values()) {
				protocols.add((TransportProtocol) p);
			}
		}
		return protocols.iterator();
	}
	
}
