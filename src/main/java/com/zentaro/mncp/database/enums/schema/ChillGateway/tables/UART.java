/*
 * Defines the UART table's serial settings as columns, pairing each ID with the ColumnType that
 * decides its SQLite storage, read back through GetID and GetType.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum UART implements TableColumnsEnum
{
    AllColumns        (0x1FFF, ColumnType.AllColumns),

    ColumnStatus        (0x00, ColumnType.UnsignedInteger),

    //Specifically editable columns
    Baudrate            (0x01, ColumnType.UnsignedInteger),
    DataBits            (0x02, ColumnType.UnsignedInteger),
    FlowControl         (0x03, ColumnType.UnsignedInteger),
    Parity              (0x04, ColumnType.UnsignedInteger),
    /**
     * All five settings are UnsignedInteger, and so are ColumnStatus and AllColumns, so this table
     * has no TEXT columns.
     */
    StopBits            (0x05, ColumnType.UnsignedInteger),
    ;

    private int columnId;
    private ColumnType columnType;
                                 UART(final int columnId, final ColumnType columnType)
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
