/*
 * Defines the RotaryGroup table's columns, pairing each ID with the ColumnType that decides its
 * SQLite storage, read back through GetID and GetType.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum RotaryGroup implements TableColumnsEnum
{
    AllColumns        (0x1FFF, ColumnType.AllColumns),

    ColumnStatus        (0x00, ColumnType.UnsignedInteger),

    //Specifically editable columns
    Selected            (0x01, ColumnType.UnsignedInteger),
    /**
     * Label here has ID 0x02, unlike Label in Group (0x01) and Scene (0x03), so the same column
     * name does not imply the same ID.
     */
    Label               (0x02, ColumnType.String),
    IconID              (0x03, ColumnType.UnsignedInteger),
    ;

    private int columnId;
    private ColumnType columnType;
                                 RotaryGroup(final int columnId, final ColumnType columnType)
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
