/*
 * Defines the Scene table's columns, pairing each ID with the ColumnType that decides its SQLite
 * storage, read back through GetID and GetType.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum Scene implements TableColumnsEnum
{
    AllColumns        (0x1FFF, ColumnType.AllColumns),

    ColumnStatus        (0x00, ColumnType.UnsignedInteger),

    //Specifically editable columns
    TargetGroup         (0x01, ColumnType.UnsignedInteger),
    IconID              (0x02, ColumnType.UnsignedInteger),
    /**
     * Label is the only String column here, stored as TEXT; TargetGroup and IconID map to INTEGER.
     */
    Label               (0x03, ColumnType.String),
    ;

    private int columnId;
    private ColumnType columnType;
                                 Scene(final int columnId, final ColumnType columnType)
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
