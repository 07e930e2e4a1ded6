/*
 * Enum of the commit-counter table columns; every entry pairs an int column ID with
 * UnsignedInteger, and the getters return these fixed values.
 */
package com.zentaro.mncp.database.enums.schema.Local.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum CommitCounters implements TableColumnsEnum
{
	/**
	 * The IDs skip some numbers, so ordinal and ID differ from UART on: UART has ordinal 3 but ID
	 * 4, and FileSystem has ordinal 14 but ID 0x13 (19).
	 */
	WLAN(
			0x0000,
			ColumnType.UnsignedInteger),
	
	SoftAP(
			0x0001,
			ColumnType.UnsignedInteger),
	
	TCP(
			0x0002,
			ColumnType.UnsignedInteger),
	
	UART(
			0x0004,
			ColumnType.UnsignedInteger),
	
	Network(
			0x0005,
			ColumnType.UnsignedInteger),
	
	RemoteTerminal(
			0x0006,
			ColumnType.UnsignedInteger),
	
	Bus(
			0x0007,
			ColumnType.UnsignedInteger),
	
	NTP(
			0x0008,
			ColumnType.UnsignedInteger),
	
	Device(
			0x0009,
			ColumnType.UnsignedInteger),
	
	Group(
			0x000A,
			ColumnType.UnsignedInteger),
	
	RotaryGroup(
			0x000B,
			ColumnType.UnsignedInteger),
	
	Scene(
			0x000C,
			ColumnType.UnsignedInteger),
	
	Gateway(
			0x000E,
			ColumnType.UnsignedInteger),
	
	EventLog(
			0x0010,
			ColumnType.UnsignedInteger),
	
	FileSystem(
			0x0013,
			ColumnType.UnsignedInteger);
	
	/**
	 * Final, so a constant's ID and type cannot change after construction.
	 */
	private final int columnId;
	private final ColumnType columnType;
	
	CommitCounters(int columnId, com.zentaro.mncp.database.enums.ColumnType columnType)
	{
		this.columnId = columnId;
		this.columnType = columnType;
	}
	
	@Override
	public final int GetID()
	{
		return columnId;
	}
	
	@Override
	public final ColumnType GetType()
	{
		return columnType;
	}
}
