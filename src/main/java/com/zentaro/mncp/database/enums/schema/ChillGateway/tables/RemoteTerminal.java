/*
 * Defines the RemoteTerminal table's columns, pairing each ID with the ColumnType that decides its
 * SQLite storage, read back through GetID and GetType.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum RemoteTerminal implements TableColumnsEnum
{
    AllColumns        (0x1FFF, ColumnType.AllColumns),

    ColumnStatus        (0x00, ColumnType.UnsignedInteger),

    //Specifically editable columns
    Enabled             (0x01, ColumnType.UnsignedInteger),
    Interface           (0x02, ColumnType.UnsignedInteger),
    Port                (0x03, ColumnType.UnsignedInteger),
    Timeout             (0x04, ColumnType.UnsignedInteger),
    /**
     * Password is the only column stored as TEXT. Enabled through Timeout, IDs 0x01 to 0x04, are
     * unsigned integers.
     */
    Password            (0x05, ColumnType.String),
    ;

    private int columnId;
    private ColumnType columnType;
                                 RemoteTerminal(final int columnId, final ColumnType columnType)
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
