/*
 * Defines the WLAN table's columns as ID and ColumnType pairs, read back through GetID and
 * GetType. It is the largest table, with IDs running 0x00 to 0x19 without gaps, and it mixes
 * integer, byte-array, data and string storage.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum WLAN implements TableColumnsEnum
{
    /**
     * ID 0x1FFF lies outside the 0x00 to 0x19 range of real column IDs.
     */
    AllColumns(0x1FFF, ColumnType.AllColumns),
    //UInt32
    ColumnStatus(0x00, ColumnType.UnsignedInteger),

    //Specifically editable columns
    Antenna(0x01, ColumnType.UnsignedInteger),
    AutoJoin(0x02, ColumnType.UnsignedInteger),
    AutoJoinRetryCount(0x03, ColumnType.UnsignedInteger),
    AutoJoinRelayDelay(0x04, ColumnType.UnsignedInteger),
    JoinRetries(0x05, ColumnType.UnsignedInteger),
    JoinTimeout(0x06, ColumnType.UnsignedInteger),
    ListenInterval(0x07, ColumnType.UnsignedInteger),

    /**
     * MACAddress is ByteArray, type code 6, stored as TEXT between integer columns.
     */
    MACAddress(0x08, ColumnType.ByteArray),

    /**
     * RoamThreshold is the only SignedInteger column, code 2; it is still stored as INTEGER.
     */
    RoamThreshold(0x09, ColumnType.SignedInteger),

    RSSIAverage(0x0A, ColumnType.UnsignedInteger),
    ScanActive(0x0B, ColumnType.UnsignedInteger),
    ScanChannelMask(0x0C, ColumnType.UnsignedInteger),
    ScanHome(0x0D, ColumnType.UnsignedInteger),
    ScanNumProbes(0x0E, ColumnType.UnsignedInteger),
    ScanPassive(0x0F, ColumnType.UnsignedInteger),
    ScanRetryCount(0x10, ColumnType.UnsignedInteger),
    ScanType(0x11, ColumnType.UnsignedInteger),
    Security(0x12, ColumnType.UnsignedInteger),
    TXPower(0x13, ColumnType.UnsignedInteger),
    OTAPort(0x14, ColumnType.UnsignedInteger),
    Channel(0x15, ColumnType.UnsignedInteger),
    /**
     * SSID uses Data, code 8, while BSSID is ByteArray, code 6; both are stored as TEXT.
     */
    SSID(0x16, ColumnType.Data),
    BSSID(0x17, ColumnType.ByteArray),
    OTAServer(0x18, ColumnType.String),
    /**
     * OTAServer and PassKey are the only String columns, code 5, stored as TEXT.
     */
    PassKey(0x19, ColumnType.String),
    ;

    private int columnId;
    private ColumnType columnType;
                        WLAN(final int columnId, final ColumnType columnType)
    {
        this.columnId = columnId;
        this.columnType = columnType;
    }

    @Override
    public final int GetID()
    {
        return this.columnId;
    }

    @Override
    public final ColumnType GetType()
    {
        return this.columnType;
    }
}
