package com.zentaro.mncp.database.enums.schema.Local.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

/* TODO EXCEL LÜCKE: PW0: Wird über normale
 * Zahl ID definiert
 * Integer: PW
 */
public enum EAN implements TableColumnsEnum
{
	ProductName('\u0000',		ColumnType.String),
	PowerMinimum('\u0001',		ColumnType.UnsignedInteger),
	PowerMaximum('\u0002',		ColumnType.UnsignedInteger),
	PowerStandby('\u0003',		ColumnType.UnsignedInteger),
	LineCurrent('\u0004',		ColumnType.UnsignedInteger)
	;
	
	private char columnId;
	private ColumnType columnType;
	
	EAN(char columnId, ColumnType columnType)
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
