/*
 * Enum of the local-gateway table columns, each pairing an int column ID with a ColumnType that
 * the TableColumnsEnum getters return unchanged. Host and IPv4 address use String. Multi-byte
 * values such as the MAC address and firmware version use ByteArray, and numeric settings use
 * UnsignedInteger.
 */
package com.zentaro.mncp.database.enums.schema.Local.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

/* TODO EXCEL LÜCKE: KS0: String
 * 
 */
public enum LocalGateways implements TableColumnsEnum
{
	/**
	 * IDs begin at 0x0002, not 0, so SerialNumber has ordinal 0 but ID 2, and each later ID is its
	 * ordinal plus two, up to FirmwareVersion at ordinal 14 and ID 0x10.
	 */
	SerialNumber(
			0x0002,
			ColumnType.UnsignedInteger),
	
	Host(
			0x0003,
			ColumnType.String),
	
	PortNumber(
			0x0004,
			ColumnType.UnsignedInteger),
	
	SupportedOptions(
			0x0005,
			ColumnType.UnsignedInteger),
	
	SupportedMode(
			0x0006,
			ColumnType.UnsignedInteger),
	
	IPv4Address(
			0x0007,
			ColumnType.String),
	
	MACAddress(
			0x0008,
			ColumnType.ByteArray),
	
	MaximumFrameSize(
			0x0009,
			ColumnType.UnsignedInteger),
	
	StreamTimeout(
			0x000A,
			ColumnType.UnsignedInteger),
	
	ArticleNumber(
			0x000B,
			ColumnType.UnsignedInteger),
	
	MaximumStreamLimit(
			0x000C,
			ColumnType.UnsignedInteger),
	
	MaximumPendingLimit(
			0x000D,
			ColumnType.UnsignedInteger),
	
	MNCPVersions(
			0x000E,
			ColumnType.ByteArray),
	
	SupportedPayloadTypes(
			0x000F,
			ColumnType.ByteArray),
	
	FirmwareVersion(
			0x0010,
			ColumnType.ByteArray)
	;
	
	private int columnId;
	private ColumnType columnType;
	
	LocalGateways(int columnId, ColumnType columnType)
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
