package com.zentaro.mncp.database.enums.schema.Local.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

/**
 * The last update time of each entity kind, stored as an unsigned integer. The ids are 0x0000 and
 * 0x0001.
 */
public enum Timestamps implements TableColumnsEnum
{
	/* Stores the last timestamp when the group was updated
	 */
	Group(					0x0000,		ColumnType.UnsignedInteger),
	
	/* Stores the last timestamp when the rotary group was updated
	 */
	RotaryGroup(			0x0001,		ColumnType.UnsignedInteger)
	;
	
	private int columnId;
	private ColumnType columnType;

	Timestamps(int columnId, ColumnType columnType)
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
