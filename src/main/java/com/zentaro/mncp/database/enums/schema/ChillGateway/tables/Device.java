/*
 * Defines the Device table's columns as ID and ColumnType pairs, read back through GetID and
 * GetType. The IDs run 0x00 to 0x11 without gaps, and AllColumns is kept apart at 0x1FFF.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum Device implements TableColumnsEnum
{
    /**
     * Because AllColumns is declared first, ordinals run one ahead of IDs: ColumnStatus has
     * ordinal 1 but ID 0x00.
     */
    AllColumns            (0x1FFF, ColumnType.AllColumns),

    ColumnStatus          (0x00, ColumnType.UnsignedInteger),

    //Specifically editable columns
    DALIDeviceType        (0x01, ColumnType.UnsignedInteger),
    MacoDeviceType        (0x02, ColumnType.UnsignedInteger),
    Groups                (0x03, ColumnType.UnsignedInteger),
    RotaryGroups          (0x04, ColumnType.UnsignedInteger),
    /**
     * Scenes, Version and Status are ByteArray, type code 6, so they are stored as SQLite TEXT.
     */
    Scenes                (0x05, ColumnType.ByteArray),
    EAN                   (0x06, ColumnType.UnsignedInteger),
    Serial                (0x07, ColumnType.UnsignedInteger),
    Version               (0x08, ColumnType.ByteArray),

    FadeRateTime          (0x09, ColumnType.UnsignedInteger),
    MinLevel              (0x0A, ColumnType.UnsignedInteger),
    MaxLevel              (0x0B, ColumnType.UnsignedInteger),
    PowerOnLevel          (0x0C, ColumnType.UnsignedInteger),

    Status                (0x0D, ColumnType.ByteArray),
    SysFail               (0x0E, ColumnType.UnsignedInteger),
    PhysicalMinLevel      (0x0F, ColumnType.UnsignedInteger),
    /**
     * Label and DeviceLocation are the only String columns. Apart from the three ByteArray columns
     * and AllColumns, every column is UnsignedInteger.
     */
    Label                 (0x10, ColumnType.String),
    DeviceLocation        (0x11, ColumnType.String),
    ;

    private int columnId;
    private ColumnType columnType;
                                 Device(final int columnId, final ColumnType columnType)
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
