/*
 * Contract every column enum meets: a numeric column ID and its ColumnType.
 */
package com.zentaro.mncp.database.interfaces;

import com.zentaro.mncp.database.enums.ColumnType;

public interface TableColumnsEnum
{
	public abstract int GetID();
	
	public abstract ColumnType GetType();
}
