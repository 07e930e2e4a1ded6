/*
 * Enum of the two building-table columns, each pairing a char column ID with a String column type
 * that the TableColumnsEnum getters return.
 */
package com.zentaro.mncp.database.enums.schema.Local.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum Buildings implements TableColumnsEnum
{
	Name(				(char) 0x02,	ColumnType.String),
	Location(			(char) 0x03,	ColumnType.String)
	;
	
	private char columnId;
	private ColumnType columnType;
	
	Buildings(char columnId, ColumnType columnType)
	{
		this.columnId = columnId;
		this.columnType = columnType;
	}
	
	/**
	 * Widens the char ID to int, so Name yields 2 and Location yields 3.
	 */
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
