package com.zentaro.framework.building;

import com.zentaro.framework.building.interfaces.AddGatewayCallback;
import com.zentaro.framework.building.interfaces.LocateGatewayCallback;
import com.zentaro.framework.building.interfaces.ScanForNetworksCallback;
import com.zentaro.framework.database.LocalDatabaseHandler;
import com.zentaro.framework.database.interfaces.EmbeddedDatabase;
import com.zentaro.framework.database.interfaces.EmbeddedDatabaseFactory;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gatewaytype.chill.gateway.ChillGateway;
import com.zentaro.framework.helper.MacoByteHandler;
import com.zentaro.framework.mncp.MNCPItem;
import com.zentaro.framework.mncp.discovery.DiscoverServer;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.wifinetwork.WiFiNetwork;
import com.zentaro.framework.wifinetwork.interfaces.WiFiHandler;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.Local.LocalSchema;
import com.zentaro.mncp.database.enums.schema.Local.tables.LocalGateways;
import com.zentaro.mncp.wifi.WiFiWLANItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * A Building object represents the basic container of a Gateway. The
 * Framework lets multiple Building objects, each with multiple Gateway objects,
 * be managed from a single application.
 * <P>
 * The Building object stores the
 * GatewayInformation object for each Gateway it contains in the class's database.
 * </P>
 *
 * <h6>Important</h6>
 * <P>
 * When adding a Gateway to a Building object, the GatewayInformation object will be stored in the database.
 * </P>
 *
 */
public abstract class Building implements Iterable<Gateway> {

	/**
	 * Gateways loaded or added for this Building, keyed by serial number. A second Gateway with
	 * the same serial number replaces the first.
	 */
	protected HashMap<Long, Gateway> gateway_list = new HashMap<Long, Gateway>();

	protected int building_id;

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
	protected EmbeddedDatabaseFactory database_factory;

	protected WiFiHandler wifi_handler;

	/**
	 * Semaphore to ensure only a single locate gateway
	 * operation is executing.
	 */
	protected final Semaphore locate_semaphore = new Semaphore(1, true);

	/**
	 * Creates a Building and loads its stored Gateways from the memory and cached databases.
	 * @param database_factory Contains a reference to databases managed by the Data Access Layer
	 * @param building_id Unique identifier referencing the Building object
	 */
	public Building(int building_id, EmbeddedDatabaseFactory database_factory) {
		// Both fields must be set before initializeDatabase runs, because it reads building_id and
		// the factory.
		this.building_id = building_id;
		this.database_factory = database_factory;

		//Important - We have to initialize the database schema before we
		//need to use the database.
		this.initializeDatabase(this.database_factory.GetMemoryDatabase());
		this.initializeDatabase(this.database_factory.GetCachedDatabase());
	}

	/**
	 * Creates new tables in the database as defined in the M.acoNet Device Schema.
	 * @param database_interface A reference to the database handler that will contain the new further schema
	 * @see com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema
	 */
	private void initializeDatabase(EmbeddedDatabase database_interface) {
		// Becomes true only when this call inserted the Building row, which means no Gateways can
		// be stored for it yet.
		boolean has_changed = false;
		LocalDatabaseHandler building_database = new LocalDatabaseHandler();

		building_database.SetDatabaseInterface(database_interface);
		building_database.GenerateKeys(ChillGatewaySchema.values());

		//Lock the database during the check.
		int queue_id = building_database.StartTransaction();
		try {
			building_database.VerifyDatabase(ChillGatewaySchema.values());

			//Create the building where the Gateway will be stored.
			String table_name = LocalSchema.Buildings.name();
			// Looks up the Building row by its primary key. An empty column list is enough because
			// only the row's existence matters.
			Map<Long, Map<String, String>> return_object = database_interface.Select(table_name, building_database.PrimaryKey(table_name), new String[0], new String[] { building_database.PrimaryKey(table_name) + " = '" + building_id + "'" });

			//If a building already exists for this location, we do nothing.
			if (return_object == null || return_object.size() == 0) {
				building_database.Insert(table_name, building_id);
				has_changed = true;
			}

            if (!has_changed) {
                //If no new entry was created, then we should check for old entries

                this.loadGateways(building_database, database_interface);
            }
		} finally {
			building_database.CompleteTransaction(queue_id);
		}
	}

    /**
     * Loads every stored Gateway whose foreign key matches this Building. A row is skipped if it
     * fails to parse or if GetNewGateway returns null for its article number.
     */
    private void loadGateways(LocalDatabaseHandler building_database, EmbeddedDatabase database_interface) {
        String table_name = LocalSchema.LocalGateways.name();

        Map<Long, Map<String, String>> return_object = database_interface.Select(table_name, building_database.PrimaryKey(table_name), new String[]{LocalGateways.PortNumber.name(), LocalGateways.SerialNumber.name(), LocalGateways.MaximumFrameSize.name(), LocalGateways.ArticleNumber.name(), LocalGateways.Host.name(), LocalGateways.FirmwareVersion.name()}, new String[]{building_database.ForeignKey(table_name) + " = '" + building_id + "'"});

        if (return_object != null && return_object.size() > 0) {
            //Go through all the entries to see if we have any gateways
            Iterator<Map.Entry<Long, Map<String, String>>> gateway_item = return_object.entrySet().iterator();

            //Keep going as long as we have stored gateways
            while (gateway_item.hasNext()) {
                Map.Entry<Long, Map<String, String>> new_item = gateway_item.next();

                GatewayInformation new_gateway_information = parseGatewayInformation(new_item);
                if (new_gateway_information != null) {
                    Gateway new_gateway = this.GetNewGateway(new_gateway_information, database_interface);
                    if (new_gateway != null)
                        this.gateway_list.put(new_gateway_information.serial_number, new_gateway);
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when any numeric column is missing or not a number.
     * Integer, Short and Long parsing all throw NumberFormatException on null as well as on bad
     * text.
     */
    private static GatewayInformation parseGatewayInformation(Map.Entry<Long, Map<String, String>> item) {
        GatewayInformation result;
        try {
            result = new GatewayInformation(item.getValue().get(LocalGateways.Host.name()));
            result.port_number = Integer.parseInt(item.getValue().get(LocalGateways.PortNumber.name()));
            result.maximum_frame_size = Short.parseShort(item.getValue().get(LocalGateways.MaximumFrameSize.name()));
            result.article_number = Long.parseLong(item.getValue().get(LocalGateways.ArticleNumber.name()));
            result.serial_number = Long.parseLong(item.getValue().get(LocalGateways.SerialNumber.name()));
            // Host is passed through as stored, with no parsing, so a missing Host column does not
            // reject the row.
            result.firmware_version = MacoByteHandler.DelimitedStringToByteArray(item.getValue().get(LocalGateways.FirmwareVersion.name()), ".");
        } catch (NumberFormatException e) {
            result = null;
        }
        return result;
    }

    /**
     * Discovers the Gateway at the given address and adds it to this Building object.
     * @param gateway_address Address of the Gateway to be added
     * @param callback Method to call once the Gateway has been added or adding has failed
     * @return True if the discovery could be started, otherwise false.
     */
    public boolean AddGateway(GatewayAddress gateway_address, AddGatewayCallback callback) {
        // Host, port and server password come from the address. Article and serial numbers keep
        // their defaults until discovery fills them in.
        GatewayInformation gateway_information = new GatewayInformation(gateway_address);
        MNCPItem item = new MNCPItem(gateway_information, database_factory.GetCachedDatabase());

        // The return value only reports whether discovery started. The result of adding is
        // delivered later through the callback.
        return new DiscoverServer(item).BasicDiscovery(new GatewayDiscoveryCallback(gateway_address, callback, this));
    }

    /**
     * Retrieves the list of all additional Gateways registered with this Building object.
     * @return A list of Gateways registered with a specified Building object.
     * @see com.zentaro.framework.gateway.Gateway
     */
	public ArrayList<Gateway> Gateway() {
		// Returns a copy, so changing the list does not add or remove Gateways in this Building.
		return new ArrayList<Gateway>(this.gateway_list.values());
	}

    /**
     * Returns a reference to the Gateway specified by the Serial Number.
     * @param serial_number Serial number of the Gateway to be retrieved from this Building object.
     * @return Reference to a Gateway object in the list of Gateways for this building.
     * @see com.zentaro.framework.gateway.Gateway
     */
	public Gateway GetGateway(long serial_number) {
		// Null when no Gateway with this serial number is registered.
		return this.gateway_list.get(serial_number);
	}

    /**
     * Only this one article number produces a Gateway. Every other value returns null, and callers
     * then skip the entry.
     */
    protected Gateway GetNewGateway(GatewayInformation gateway_information, EmbeddedDatabase cache_interface) {
        if (gateway_information.article_number == 9336462070000L)
            return new ChillGateway(gateway_information, cache_interface);

        return null;
	}

	/**
	 * Scans for Gateways within the specified range of IP addresses.
	 * @param port_number Port number on which the Gateway accepts connections
	 * @param from_ip IP address from which to start scanning
	 * @param to_ip IP address at which to stop scanning
	 * @param timeout How long to execute the command before returning as unsuccessful
	 * @param callback Methods to call upon detecting a Gateway or failing to detect a Gateway
     * @param serverPassword Password to communicate with Gateways.
	 * @return True if the scan can be performed, otherwise false.
	 */
	public boolean LocateGateways(int port_number, String from_ip, String to_ip, long timeout, LocateGatewayCallback callback, String serverPassword) {
		// A new LocateGateway is created for each call, but the Building's shared semaphore lets
		// only one scan run at a time. A second call made while a scan is running returns false.
		LocateGateway location_handler = new LocateGateway();

        return location_handler.DoLocateGateway(port_number, from_ip, to_ip, timeout, callback, serverPassword, this.locate_semaphore);
	}

    /**
     * Scans for Gateways within the specified range of IP addresses.  The default timeout of the
     * call will be 30 seconds.
     * @param port_number Port number on which the Gateway accepts connections
     * @param from_ip IP address from which to start scanning
     * @param to_ip IP address at which to stop scanning
     * @param callback Methods to call upon detecting a Gateway or failing to detect a Gateway
     * @return True if the scan can be performed, otherwise false.
     */
    public boolean LocateGateways(int port_number, String from_ip, String to_ip, LocateGatewayCallback callback) {
        LocateGateway location_handler = new LocateGateway();

        // The default timeout is 30000 ms (30 s), and no server password is sent.
        return location_handler.DoLocateGateway(port_number, from_ip, to_ip, 30000L, callback, this.locate_semaphore);
    }

    /**
     * Scans for Gateways within the specified range of IP addresses.  The default timeout of the
     * call will be 30 seconds.
     * @param port_number Port number on which the Gateway accepts connections
     * @param from_ip IP address from which to start scanning
     * @param to_ip IP address at which to stop scanning
     * @param callback Methods to call upon detecting a Gateway or failing to detect a Gateway
     * @param serverPassword Password to communicate with Gateways
     * @return True if the scan can be performed, otherwise false.
     */
    public boolean LocateGateways(int port_number, String from_ip, String to_ip, LocateGatewayCallback callback, String serverPassword) {
        LocateGateway location_handler = new LocateGateway();

        return location_handler.DoLocateGateway(port_number, from_ip, to_ip, 30000L, callback, serverPassword, this.locate_semaphore);
    }

	/**
	 * Removes the Gateway with the specified serial number.
	 * @param serial_number Unique serial number for the Gateway found on a label or Main Menu
	 * @return True if the Gateway exists and is removed from the building database, otherwise false.
	 */
	public boolean RemoveGateway(long serial_number) {
		// Order matters: the Gateway is shut down and removed from the cache before it is dropped
		// from the map. An unknown serial number changes nothing and returns false.
		Gateway gateway_handler = this.GetGateway(serial_number);

		if (gateway_handler != null) {
			gateway_handler.Shutdown();
			gateway_handler.RemoveFromCache();
			this.gateway_list.remove(serial_number);
			return true;
		}

		return false;
	}

	/**
	 * Scans for compatible WiFi networks and returns the result to the ScanForNetworksCallback object.
	 * @param callback Returns an IOResponse and WiFiNetwork object in containing the ScanForNetworksCallback object.
	 * @return True if the call was performed, otherwise false.
	 */
	public boolean ScanForNetworks(ScanForNetworksCallback callback) {
		// Without a handler the callback is never called and the method returns false.
		if (this.wifi_handler == null)
			return false;

        List<WiFiNetwork> wifi_network_list = new ArrayList<WiFiNetwork>();
		for (WiFiWLANItem wlan_item : this.wifi_handler.ScanForNetworks())
			wifi_network_list.add(new WiFiNetwork(wlan_item));
		// The callback runs synchronously on the caller's thread, with a default IOResponse.
		callback.MethodToCallback(new IOResponse(), wifi_network_list);
		return true;
	}

	/**
	 * Sets the object handler that has to be implemented using this framework to allow
	 * handling wireless networks on your device.<br /><br />Please note that the
	 * ScanForNetworks method will fail if no wireless interface object has been set.
	 * @param wifi_handler Instance of interfaces.WiFiHandler that contains methods to be called
	 * @see com.zentaro.framework.wifinetwork.interfaces.WiFiHandler
	 * @return Status of the updating the object
	 */
	public boolean SetWifiHandler(WiFiHandler wifi_handler) {
		// Null is rejected and any previously set handler is kept.
		if (wifi_handler == null)
			return false;

		this.wifi_handler = wifi_handler;

		return true;
	}

    @Override
    public Iterator<Gateway> iterator() {
        // Iterates the live map values. Adding or removing Gateways during iteration makes the
        // HashMap iterator throw ConcurrentModificationException.
        return gateway_list.values().iterator();
    }
}
