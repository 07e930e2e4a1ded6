/*
 * Defines the Group table's columns, pairing each ID with the ColumnType that decides its SQLite
 * storage, read back through GetID and GetType.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum Group implements TableColumnsEnum
{
    AllColumns        (0x1FFF, ColumnType.AllColumns),

    ColumnStatus        (0x00, ColumnType.UnsignedInteger),

    //Specifically editable columns
    Label               (0x01, ColumnType.String),
    /**
     * IDs differ from ordinals because AllColumns comes first: Label has ordinal 2 but ID 0x01, so
     * look columns up by GetID.
     */
    IconID              (0x02, ColumnType.UnsignedInteger),
    GroupType           (0x03, ColumnType.UnsignedInteger),
    ;

    private int columnId;
    private ColumnType columnType;
                                 Group(final int columnId, final ColumnType columnType)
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
