/*
 * Enum of the payload-version table columns, one per payload type, each stored as an
 * UnsignedInteger and exposed through the TableColumnsEnum getters.
 */
package com.zentaro.mncp.database.enums.schema.Local.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

/* TODO EXCEL LÜCKE: PV0: Integer
 * 
 */
public enum PayloadVersions implements TableColumnsEnum
{
	/**
	 * IDs run without gaps from 0x0000 to 0x000A, so each ID equals the constant's ordinal; for
	 * example, Database is ordinal 6 and ID 6.
	 */
	DeviceDiscovery(			0x0000,		ColumnType.UnsignedInteger),
	WifiCommand(				0x0001,		ColumnType.UnsignedInteger),
	NetworkControl(				0x0002,		ColumnType.UnsignedInteger),
	CloudAPI(					0x0003,		ColumnType.UnsignedInteger),
	InsecureCloud(				0x0004,		ColumnType.UnsignedInteger),
	ControlFunctions(			0x0005,		ColumnType.UnsignedInteger),
	Database(					0x0006,		ColumnType.UnsignedInteger),
	RawDALI(					0x0007,		ColumnType.UnsignedInteger),
	Kernel(						0x0008,		ColumnType.UnsignedInteger),
	Timer(						0x0009,		ColumnType.UnsignedInteger),
	BootLoader(					0x000A,		ColumnType.UnsignedInteger)
	;
	
	private int columnId;
	private ColumnType columnType;

	/**
	 * The fields are not final, but nothing here assigns them after construction.
	 */
	PayloadVersions(int columnId, ColumnType columnType)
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
