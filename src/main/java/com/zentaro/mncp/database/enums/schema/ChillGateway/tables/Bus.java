/*
 * Defines the Bus table's columns. Each entry carries the ID used in requests and the ColumnType
 * that fixes its SQLite storage, and both are read back through TableColumnsEnum.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum Bus implements TableColumnsEnum
{
    /**
     * ID 0x1FFF lies well above the real IDs 0x00 to 0x06, so it cannot match a single column.
     */
    AllColumns        (0x1FFF, ColumnType.AllColumns),

    ColumnStatus        (0x00, ColumnType.UnsignedInteger),

    //Specifically editable columns
    StreamFlushTimeout  (0x01, ColumnType.UnsignedInteger),
    StreamFlushCount    (0x02, ColumnType.UnsignedInteger),
    LogBus              (0x03, ColumnType.UnsignedInteger),
    Mode                (0x04, ColumnType.UnsignedInteger),
    CMDGPIO             (0x05, ColumnType.UnsignedInteger),
    /**
     * This is the only column here stored as TEXT; every other column maps to INTEGER.
     */
    CMDSequence         (0x06, ColumnType.String),
    ;

    private int columnId;
    private ColumnType columnType;
                                 Bus(final int columnId, final ColumnType columnType)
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
