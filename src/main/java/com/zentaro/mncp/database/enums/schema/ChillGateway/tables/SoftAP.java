/*
 * Defines the SoftAP table's columns, pairing each ID with the ColumnType that decides its SQLite
 * storage, read back through GetID and GetType. IDs run 0x00 to 0x0A without gaps.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum SoftAP implements TableColumnsEnum
{
    AllColumns        (0x1FFF, ColumnType.AllColumns),

    ColumnStatus        (0x00, ColumnType.UnsignedInteger),

    //Specifically editable columns
    AutoStart           (0x01, ColumnType.UnsignedInteger),
    Channel             (0x02, ColumnType.UnsignedInteger),
    DHCPServer          (0x03, ColumnType.UnsignedInteger),
    DNSServer           (0x04, ColumnType.UnsignedInteger),
    EnabledOnStartup    (0x05, ColumnType.UnsignedInteger),
    IdleTimeout         (0x06, ColumnType.UnsignedInteger),
    /**
     * IPAddress is ByteArray, type code 6, so it is stored as TEXT rather than as an integer.
     */
    IPAddress           (0x07, ColumnType.ByteArray),
    PassKey             (0x08, ColumnType.String),
    /**
     * SSID uses Data, code 8, while PassKey and URL use String, code 5. All three are stored as
     * TEXT.
     */
    SSID                (0x09, ColumnType.Data),
    URL                 (0x0A, ColumnType.String),
    ;

    private int columnId;
    private ColumnType columnType;
                                 SoftAP(final int columnId, final ColumnType columnType)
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
