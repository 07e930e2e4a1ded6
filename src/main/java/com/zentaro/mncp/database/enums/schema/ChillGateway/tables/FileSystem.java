/*
 * Defines the FileSystem table's columns, pairing each ID with the ColumnType that sets its SQLite
 * storage, read back through GetID and GetType.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum FileSystem implements TableColumnsEnum
{
    AllColumns        (0x1FFF, ColumnType.AllColumns),

    ColumnStatus        (0x00, ColumnType.UnsignedInteger),

    //Specifically editable columns
    Hash                (0x01, ColumnType.SignedInteger),
    /**
     * Hash above is the only SignedInteger column, stored as INTEGER. File uses Data, type code 8,
     * so it is stored as TEXT.
     */
    File                (0x02, ColumnType.Data),
    ;

    private int columnId;
    private ColumnType columnType;
                                 FileSystem(final int columnId, final ColumnType columnType)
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
