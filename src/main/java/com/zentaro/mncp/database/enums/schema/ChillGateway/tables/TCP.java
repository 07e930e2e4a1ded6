/*
 * Defines the TCP table's columns, pairing each ID with the ColumnType that decides its SQLite
 * storage, read back through GetID and GetType.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum TCP implements TableColumnsEnum
{
    AllColumns        (0x1FFF, ColumnType.AllColumns),

    ColumnStatus        (0x00, ColumnType.UnsignedInteger),

    //Specifically editable columns
    ClientConnTimeout   (0x01, ColumnType.UnsignedInteger),
    ClientLocalPort     (0x02, ColumnType.UnsignedInteger),
    ClientRetries       (0x03, ColumnType.UnsignedInteger),
    ClientRetryPeriod   (0x04, ColumnType.UnsignedInteger),
    ServerAutoStart     (0x05, ColumnType.UnsignedInteger),
    ServerIdleTimeout   (0x06, ColumnType.UnsignedInteger),
    ServerInitInterface (0x07, ColumnType.UnsignedInteger),
    ServerPort          (0x08, ColumnType.UnsignedInteger),
    /**
     * All nine editable columns, IDs 0x01 to 0x09, are UnsignedInteger. With ColumnStatus and
     * AllColumns, every column of this table maps to INTEGER.
     */
    MaxClients          (0x09, ColumnType.UnsignedInteger),
    ;

    private int columnId;
    private ColumnType columnType;
                                 TCP(final int columnId, final ColumnType columnType)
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
