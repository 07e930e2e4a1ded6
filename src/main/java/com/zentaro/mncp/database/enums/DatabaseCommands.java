/*
 * Gives each database operation a one-byte command number, 0 to 7 in declaration order, with
 * NullCommand set apart at 0xFF.
 */
package com.zentaro.mncp.database.enums;

public enum DatabaseCommands
{
    Select             ((byte)0b0000),
    Update             ((byte)0b0001),
    Insert             ((byte)0b0010),
    Delete             ((byte)0b0011),
    ShowTables         ((byte)0b0100),
    DescribeTable      ((byte)0b0101),
    TableStatus        ((byte)0b0110),
    RequestWriteLock   ((byte)0b0111),
    NullCommand        ((byte)0xFF)
    ;


    private byte commandNumber;

    DatabaseCommands(final byte commandNumber)
    {
        this.commandNumber = commandNumber;
    }

    /**
     * The value is a signed byte, so NullCommand's 0xFF reads as -1 when widened to int unless it
     * is masked with 0xFF.
     */
    public final byte GetCommandNumber()
    {
        return this.commandNumber;
    }
}
