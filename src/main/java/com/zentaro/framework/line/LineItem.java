/*
 * Abstract base for one line, where every optional operation throws its matching unchecked
 * NotSupported exception unless a subclass overrides it, so a caller learns at call time which
 * features a line offers. The base implements only broadcast commands, the EAN map and a copy of
 * the supported-component table. Command and the EAN methods go through the shared Communication
 * object, which supplies the protocol list and the EAN map. Items built on the same Communication
 * therefore see and change one EAN map.
 */
package com.zentaro.framework.line;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.core.FirmwareItem;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.device.exceptions.DeviceComponentNotSupported;
import com.zentaro.framework.ean.EAN;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.exceptions.GroupComponentNotSupported;
import com.zentaro.framework.line.enums.LineComponentKeys;
import com.zentaro.framework.line.exceptions.AddressComponentNotSupported;
import com.zentaro.framework.line.exceptions.DestroyAddressComponentNotSupported;
import com.zentaro.framework.line.exceptions.GetCurrentLevelNotSupported;
import com.zentaro.framework.line.exceptions.GroupSelectedComponentNotSupported;
import com.zentaro.framework.line.exceptions.UpdateFirmwareComponentNotSupported;
import com.zentaro.framework.line.interfaces.CheckForNewDevicesCallback;
import com.zentaro.framework.line.interfaces.ClearSelectedCallback;
import com.zentaro.framework.line.interfaces.CommandStartedCallback;
import com.zentaro.framework.line.interfaces.IsSelectedCallback;
import com.zentaro.framework.line.interfaces.PollLineCallback;
import com.zentaro.framework.line.interfaces.PollUpdateFirmwareCallback;
import com.zentaro.framework.line.interfaces.TriggerOnSelectedCallback;
import com.zentaro.framework.protocol.FieldProtocol;
import com.zentaro.framework.protocol.Protocol;
import com.zentaro.framework.protocol.exceptions.ProtocolComponentNotSupported;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.rotarygroup.exceptions.RotaryComponentNotSupported;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.exceptions.SceneComponentNotSupported;
import com.zentaro.framework.timer.BasicTimer;
import com.zentaro.framework.timer.exceptions.BasicTimerComponentNotSupported;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.visitor.CommandVisitor;
import com.zentaro.mncp.sci.enums.DALIAddressValues;

import java.util.HashMap;
import java.util.Map;

public abstract class LineItem {

	/**
	 * Only subclasses assign this; Command casts it to a byte, so values above 127 wrap negative,
	 * for example 200 becomes -56.
	 */
	protected int line_ID;
	/**
	 * The base constructor leaves this empty; being protected and final, subclasses can fill it
	 * but not replace it.
	 */
	protected final HashMap<LineComponentKeys, int[]> supported_components;
	protected final Communication communication;

	public LineItem(Communication communication) {

		supported_components = new HashMap<LineComponentKeys, int[]>();
		this.communication = communication;

	}

	public boolean AddressNew(CommandStartedCallback command_started_callback)
	{
		throw new AddressComponentNotSupported();

	}

	public BasicTimer BasicTimer() {

		throw new BasicTimerComponentNotSupported();

	}

	/**
	 * Throws the same exception type as AddressNew and PollAddressNew, so one catch covers all
	 * three.
	 */
	public boolean CheckForNewDevices(CheckForNewDevicesCallback responseCallback)
	{
		throw new AddressComponentNotSupported();

	}

	public boolean ClearSelected(ClearSelectedCallback command_started_callback)
	{
		throw new GroupSelectedComponentNotSupported();

	}

	/**
	 * Sends the visitor to every registered protocol as a broadcast on this line and returns true
	 * whatever the protocols do.
	 */
	public boolean Command(CommandVisitor visitor, CommandCallback response_callback)
	{
		// Address and line are set once before the loop, so every protocol receives the same
		// target.
		visitor.SetAddress( (byte) -1, DALIAddressValues.BROADCAST );
		visitor.SetLine( (byte) line_ID );

		// With no protocols registered nothing is sent, yet true is still returned.
		for(FieldProtocol protocol : communication.Protocol().GetComponentList().values() )
		{
			protocol.Accept( visitor, response_callback );
		}
		return true;

	}

	public boolean DestroyAddresses(CommandStartedCallback command_started_callback)
	{
		throw new DestroyAddressComponentNotSupported();

	}

	public Device Device()
	{
		throw new DeviceComponentNotSupported();

	}

	public Map<LineComponentKeys, int[]> GetComponentList()
	{
		// Shallow copy, so callers can add or remove keys without touching this item, though the
		// int arrays inside are shared.
		return new HashMap<LineComponentKeys, int[]>(supported_components);
	}

	public EAN[] GetEANMap()
	{
		// Copies the values of the shared EAN map into a new array in the map's iteration order;
		// an empty map gives an empty array.
		return communication.EANMap().values().toArray( new EAN[communication.EANMap().size()] );
	}

	public int GetEstimatedLineCurrent()
	{
		throw new GetCurrentLevelNotSupported();

	}

	public int GetID()
	{
		// Line.SetLineItem keys items by this value, so a subclass must override it for its items
		// to be stored separately.
		return -1;
	}

	public Group Group()
	{
		throw new GroupComponentNotSupported();

	}

	public boolean IsSelected(IsSelectedCallback responseCallback)
	{
		throw new GroupSelectedComponentNotSupported();

	}

	public boolean PollAddressNew(PollLineCallback pollLineCallback)
	{
		throw new AddressComponentNotSupported();

	}

	public boolean PollDestroyAddresses(PollLineCallback pollLineCallback)
	{
		throw new DestroyAddressComponentNotSupported();

	}

	public boolean PollUpdateFirmware(PollUpdateFirmwareCallback pollUpdateFirmwareCallback)
	{
		throw new UpdateFirmwareComponentNotSupported();

	}

	public Protocol Protocol()
	{
		throw new ProtocolComponentNotSupported();

	}

	public RotaryGroup RotaryGroup() {

		throw new RotaryComponentNotSupported();

	}

	public Scene Scene()
	{
		throw new SceneComponentNotSupported();

	}

	/**
	 * Adds each EAN under its GetEANValue, overwriting any entry with the same value, and never
	 * removes existing entries. Null or empty input changes nothing and returns false.
	 */
	public boolean SetEANMap(EAN[] EANs)
	{
		boolean is_valid_EANMap = false;
		if( EANs != null && EANs.length != 0 )
		{
			// A null element throws when its value is read, after the earlier elements are already
			// in the map.
			for( EAN ean : EANs )
			{
				communication.EANMap().put( ean.GetEANValue(), ean );
			}
			is_valid_EANMap = true;
		}
		return is_valid_EANMap;
	}

	public boolean TriggerOnSelected(int fade_time_in_500ms, TriggerOnSelectedCallback command_started_callback)
	{
		throw new GroupSelectedComponentNotSupported();

	}

	public boolean UpdateFirmware(FirmwareItem firmwareItem, CommandStartedCallback command_started_callback)
	{
		throw new UpdateFirmwareComponentNotSupported();

	}
}
