package com.zentaro.framework.gateway;

import com.zentaro.framework.ackmewifi.AckMeWiFi;
import com.zentaro.framework.building.GatewayInformation;
import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.exceptions.ControlComponentNotSupported;
import com.zentaro.framework.database.Database;
import com.zentaro.framework.database.exceptions.DatabaseComponentNotSupported;
import com.zentaro.framework.file.File;
import com.zentaro.framework.file.exceptions.FileComponentNotSupported;
import com.zentaro.framework.gateway.enums.GatewayComponentKeys;
import com.zentaro.framework.gateway.exceptions.GatewayLabelComponentNotSupported;
import com.zentaro.framework.gateway.exceptions.GatewayLocationComponentNotSupported;
import com.zentaro.framework.gateway.exceptions.PopulateDeviceComponentNotSupported;
import com.zentaro.framework.gateway.exceptions.RefreshFromLineComponentNotSupported;
import com.zentaro.framework.gateway.interfaces.GatewayCallback;
import com.zentaro.framework.gateway.interfaces.PollCallback;
import com.zentaro.framework.gateway.interfaces.QueryDateCallback;
import com.zentaro.framework.gateway.interfaces.QueryStringCallback;
import com.zentaro.framework.gateway.interfaces.StoreCallback;
import com.zentaro.framework.information.Information;
import com.zentaro.framework.information.exceptions.InformationComponentNotSupported;
import com.zentaro.framework.kernel.Kernel;
import com.zentaro.framework.kernel.exceptions.KernelComponentNotSupported;
import com.zentaro.framework.line.Line;
import com.zentaro.framework.line.exceptions.LineComponentNotSupported;
import com.zentaro.framework.transport.Transport;
import com.zentaro.framework.transport.exceptions.TransportComponentNotSupported;
import com.zentaro.framework.wifinetwork.exceptions.WifiComponentNotSupported;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** A gateway is the representation of e.g. a WiFi-Bridge. Components that a subclass
 * does not support throw an exception when accessed.
 */
public abstract class Gateway {

	/**
	 * Filled by subclasses. The constructor leaves it empty. GetComponentList copies only the map:
	 * the int[] values stay shared, so writing into a returned array changes this gateway's entry.
	 */
	protected final HashMap<GatewayComponentKeys, int[]> components;
	protected final long serial_number;
	protected final long article_number;
	
	/** Create a new Gateway from the information given in information.
	 * @param information
	 */
	public Gateway (GatewayInformation information) {
		components = new HashMap<GatewayComponentKeys, int[]>();
		// Read once from information, which must not be null. Both numbers are final for the life
		// of the gateway.
		serial_number = information.serial_number;
		article_number = information.article_number;
	}
	
	/** Get this Gateway’s control component to exploit it’s capabilities.
	 * @return Control
	 */
	public Control Control () {
		// Every component accessor and operation in this base class throws an unchecked exception.
		// A caller either knows the subclass overrides the method or catches the matching
		// exception.
		throw new ControlComponentNotSupported();
	}

	/** Get this Gateway’s database component to exploit it’s capabilities.
	 * @return Database
	 */
	public Database Database () {
		throw new DatabaseComponentNotSupported();
	}

	/** Get this Gateway’s file component to exploit it’s capabilities.
	 * @return File
	 */
	public File File () {
		throw new FileComponentNotSupported();
	}

	/** Get the gateway’s component-list. Returns a copy.
	 * @return <code>HashMap<GatewayComponentKeys, int[]></code>
	 */
	public Map<GatewayComponentKeys, int[]> GetComponentList () {
		// Shallow copy. Adding or removing keys in the result does not affect this gateway.
		return new HashMap<GatewayComponentKeys, int[]>(this.components);
	}

	/** Returns the firmware-version of this gateway.
	 * @return int[]
	 */
	public int[] GetFirmwareVersion () {
		return null;
	}

	/** Get the article’s id, the gateway was shipped with.
	 * @return long
	 */
	public long GetGatewayArticle () {
		return this.article_number;
	}
	
	/** Get the ID of this gateway, i.e. its serial number.
	 * @return ID of the gateway.
	 */
	public long GetID () {
		return this.serial_number;
	}

	/** Get this Gateway’s information component to exploit it’s capabilities.
	 * @return Information
	 */
	public Information Information () {
		throw new InformationComponentNotSupported();
	}

	/** Get this Gateway’s kernel component to exploit it’s capabilities.
	 * @return Kernel
	 */
	public Kernel Kernel () {
		throw new KernelComponentNotSupported();
	}

	/** Get this Gateway’s line component to exploit it’s capabilities.
	 * @return Line
	 */
	public Line Line () {
		throw new LineComponentNotSupported();
	}

	/** Start polling the gateway in order to get the associated panels, busses, sensors, etc. which are available at the gateway.
	 * @param callback
	 * @return Whether the query was initiated
	 */
	public boolean PollPopulateDevices (PollCallback callback) {
		// PollPopulateDevices and PopulateDevices throw the same exception type, so the type alone
		// does not tell which call failed.
		throw new PopulateDeviceComponentNotSupported();
	}
	
	/** Start polling the gateway in order to get the current state of all triggered busses.
	 * @param callback
	 * @return Whether the query was initiated
	 */
	public boolean PollRefreshFromLine (PollCallback callback) {
		throw new RefreshFromLineComponentNotSupported();
	}
	
	/** Query the gateway for the associated panels, busses, sensors, etc. which are available at the gateway.
	 * @param callback
	 * @return Whether the query was initiated
	 */
	public boolean PopulateDevices (GatewayCallback callback) {
		throw new PopulateDeviceComponentNotSupported();
	}

	/** Query the label of this gateway.
	 * @return Whether the query was initiated.
	 */
	public boolean QueryLabel (QueryStringCallback query) {
		throw new GatewayLabelComponentNotSupported();
	}
	
	/** Query the location-string of this gateway.
	 * @return Whether the query was initiated.
	 */
	public boolean QueryLocation (QueryStringCallback query) {
		throw new GatewayLocationComponentNotSupported();
	}

	/**
	 * Query the last refresh-time of this gateway
	 * @param query
	 * @return <code>Whether the query was initiated.</code>
	 */
	public boolean QueryTimestamp (QueryDateCallback query) {
		throw new GatewayLocationComponentNotSupported();
	}

	/** Trigger a state-refresh of all objects attached to this gateway. After refreshing, all objects’ set-states should reflect the states of the gateway’s physical devices.
	 * @return Whether the query was initiated.
	 */
	public boolean RefreshFromLine (GatewayCallback query) {
		throw new RefreshFromLineComponentNotSupported();
	}

	/** Remove an instance of this object from the local database.
	 *
	 */
	public void RemoveFromCache () {
		// The cache operations throw the same exception as Database(), so one catch covers a
		// gateway without a database component.
		throw new DatabaseComponentNotSupported();
	}

	/**
	 * Disable all remaining gateway functions and end all associated processes.
	 */
	public void Shutdown () {
		throw new DatabaseComponentNotSupported();
	}
	
	/** Store an instance of this object in the local database.
	 *
	 */
	public void StoreInCache () {
		throw new DatabaseComponentNotSupported();
	}
	
	/** Set the label of this gateway.
	 * @return Whether the query was initiated.
	 */
	public boolean StoreLabel (StoreCallback store, String label) {
		throw new GatewayLabelComponentNotSupported();
	}
	
	/** Set the location-string of this gateway.
	 * @return Whether the query was initiated.
	 */
	public boolean StoreLocation (StoreCallback store, String location) {
		throw new GatewayLocationComponentNotSupported();
	}
	
	/**
	 * Store the last refresh-time of this gateway
	 * @param store
	 * @param timestamp
	 * @return Whether the query was initiated.
	 */
	public boolean StoreTimestamp (StoreCallback store, Date timestamp) {
		throw new GatewayLocationComponentNotSupported();
	}

	/** Get this Gateway’s transport component to exploit it’s capabilities.
	 * @return Transport
	 */
	public Transport Transport () {
		throw new TransportComponentNotSupported();
	}

	/** Get this Gateway’s wifi component to exploit it’s capabilities.
	 * @return WiFi
	 */
	public AckMeWiFi WiFi () {
		throw new WifiComponentNotSupported();
	}

}
