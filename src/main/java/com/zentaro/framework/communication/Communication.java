/*
 * Holds the bootloader, control, database and protocol handlers and an EAN map keyed by long, so
 * they can be passed around as one object. Each getter returns the stored reference itself, and
 * each setter replaces it without any check, so any member may be null.
 */
package com.zentaro.framework.communication;

import com.zentaro.framework.bootloader.Bootloader;
import com.zentaro.framework.control.Control;
import com.zentaro.framework.database.Database;
import com.zentaro.framework.ean.EAN;
import com.zentaro.framework.protocol.Protocol;

import java.util.HashMap;

public class Communication
{
	private Bootloader bootloader;
	private Control control;
	private Database database;
	/**
	 * The same map object is shared with whoever supplied it or calls EANMap, so changes made
	 * through either side are seen by both.
	 */
	private HashMap<Long, EAN> eanMap;
	private Protocol protocol;
	
	public Communication(Database _database, Control _control, Protocol _protocol, Bootloader _bootloader, HashMap<Long, EAN> _eanMap)
	{
		this.database = _database;
		this.control = _control;
		this.protocol = _protocol;
		this.bootloader = _bootloader;
		this.eanMap = _eanMap;
	}
	
	public Bootloader Bootloader()
	{
		return this.bootloader;
	}
	
	public Control Control()
	{
		return this.control;
	}
	
	public Database Database()
	{
		return this.database;
	}
	
	public HashMap<Long, EAN> EANMap()
	{
		return this.eanMap;
	}
	
	public Protocol Protocol()
	{
		return this.protocol;
	}
	
	public void SetBootloader(Bootloader value)
	{
		this.bootloader = value;
	}
	
	public void SetControl(Control value)
	{
		this.control = value;
	}
	
	public void SetDatabase(Database value)
	{
		this.database = value;
	}

	public void SetEANMap(HashMap<Long, EAN> map)
	{
		this.eanMap = map;
	}
	
	public void SetProtocol(Protocol value)
	{
		this.protocol = value;
	}
}
