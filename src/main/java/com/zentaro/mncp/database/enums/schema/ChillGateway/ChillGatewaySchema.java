/*
 * Lists the gateway's tables as schema entries. Each entry ties a numeric table index to the
 * constants of its column enum, an auto-insert flag and its entry in the local CommitCounters
 * enum. Callers reach these through the DatabaseSchemaEnum getters. AllTables sits apart at index
 * 0xFF, with no columns and no counter.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway;

import com.zentaro.mncp.database.enums.schema.Local.tables.CommitCounters;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

/**
 * Schema corresponding to the CLMD database structure
 */
public enum ChillGatewaySchema implements DatabaseSchemaEnum
{
    //Can be used to get CommitCounter for all tables.
    AllTables(0xFF, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.AllTables.values(), false, null),

    //Corporate Tables
    WLAN       (0x00, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.WLAN.values(), true, CommitCounters.WLAN),
    SoftAP     (0x01, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.SoftAP.values(), true, CommitCounters.SoftAP),
    TCP        (0x02, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.TCP.values(), true, CommitCounters.TCP),
    /**
     * WLAN has ordinal 1 but index 0x00, and 0x03 is skipped before UART, so a table's index
     * cannot be derived from its ordinal.
     */
    UART       (0x04, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.UART.values(), true, CommitCounters.UART),
    Network    (0x05, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Network.values(), true, CommitCounters.Network),
    RemoteTerminal(0x06, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RemoteTerminal.values(), true, CommitCounters.RemoteTerminal),
    Bus        (0x07, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Bus.values(), true, CommitCounters.Bus),
    NTP        (0x08, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.NTP.values(), true, CommitCounters.NTP),

    //Non Corporate Tables
    Device     (0x09, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.values(), false, CommitCounters.Device),
    /**
     * Device through Scene are the only table entries built with autoInsert false; every other
     * table entry passes true.
     */
    Group      (0x0A, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Group.values(), false, CommitCounters.Group),
    RotaryGroup(0x0B, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RotaryGroup.values(), false, CommitCounters.RotaryGroup),
    Scene      (0x0C, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene.values(), false, CommitCounters.Scene),

    /**
     * 0x0D is unused between Scene and Gateway, as are 0x0F through 0x12 apart from FileSystem's
     * 0x13.
     */
    Gateway    (0x0E, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Gateway.values(), true, CommitCounters.Gateway),

    EventLog   (0x10, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.EventLog.values(), true, CommitCounters.EventLog),
    FileSystem (0x13, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.FileSystem.values(), true, CommitCounters.FileSystem),
    ;

    /**
     * Table number returned by GetIndex: 0x00 to 0x13 for real tables, 0xFF for AllTables.
     */
    private int index;
    /**
     * Holds the column enum's values(); for AllTables this is an empty array.
     */
    private Enum<? extends TableColumnsEnum>[] columnEnums;
    private boolean autoInsert;
    /**
     * CommitCounters entry for this table; null only for AllTables.
     */
    private Enum<? extends TableColumnsEnum> commitCounterEnum;
                                                                                           ChillGatewaySchema(final int index                                           , final Enum<? extends TableColumnsEnum>[] columnEnums, final boolean autoInsert, final Enum<? extends TableColumnsEnum> commitCounterEnum)
    {
        this.index = index;
        // Copies the array so a later change to the caller's array cannot alter the schema.
        this.columnEnums = columnEnums == null ? null : columnEnums.clone();
        this.autoInsert = autoInsert;
        this.commitCounterEnum = commitCounterEnum;
    }

    @Override
    public final boolean AutoInsert()
    {
        return this.autoInsert;
    }

    @Override
    public final Enum<? extends TableColumnsEnum>[] GetColumnEnums()
    {
        // Returns a fresh copy on each call, so callers cannot overwrite the shared column list.
        return this.columnEnums.clone();
    }

    @Override
    public final Enum<? extends TableColumnsEnum> GetCommitCounterEnum()
    {
        return this.commitCounterEnum;
    }

    @Override
    public final int GetIndex()
    {
        return this.index;
    }
}
