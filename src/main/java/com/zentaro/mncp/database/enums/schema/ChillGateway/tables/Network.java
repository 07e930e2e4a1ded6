/*
 * Defines the Network table's columns, pairing each ID with the ColumnType that decides its SQLite
 * storage, read back through GetID and GetType.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum Network implements TableColumnsEnum
{
    AllColumns        (0x1FFF, ColumnType.AllColumns),

    ColumnStatus        (0x00, ColumnType.UnsignedInteger),

    //Specifically editable columns
    NetworkDHCP         (0x01, ColumnType.UnsignedInteger),
    /**
     * The four static address columns, 0x02 to 0x05, are ByteArray, type code 6, and are stored as
     * TEXT.
     */
    StaticDNS           (0x02, ColumnType.ByteArray),
    StaticGateway       (0x03, ColumnType.ByteArray),
    StaticIP            (0x04, ColumnType.ByteArray),
    StaticNetmask       (0x05, ColumnType.ByteArray),
    /**
     * The two buffer settings go back to UnsignedInteger, code 1, and are stored as INTEGER.
     */
    NetworkBufferSize   (0x06, ColumnType.UnsignedInteger),
    NetworkBufferRatio  (0x07, ColumnType.UnsignedInteger),
    ;

    private int columnId;
    private ColumnType columnType;
                                Network(final int columnId, final ColumnType columnType)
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
