/*
 * Pairs each column kind with the SQLite storage class it is created with and a numeric type code:
 * AllColumns and the four integer kinds (codes 0 to 4) map to INTEGER, while String, ByteArray,
 * UnsignedIntArray and Data (codes 5 to 8) map to TEXT.
 */
package com.zentaro.mncp.database.enums;

public enum ColumnType
{
    AllColumns("INTEGER", 0x00),

    //BitFields
    UnsignedInteger("INTEGER", 0x01),
    SignedInteger  ("INTEGER", 0x02),
    BitField       ("INTEGER", 0x03),
    Time           ("INTEGER", 0x04),

    //Byte Fields
    String         ("TEXT", 0x05),
    ByteArray      ("TEXT", 0x06),
    UnsignedIntArray("TEXT", 0x07),
    Data           ("TEXT", 0x08),
    ;


    private final String sqliteType;
    private final int typeValue;

    ColumnType(final String sqliteType, final int typeValue)
    {
        this.sqliteType = sqliteType;
        this.typeValue = typeValue;
    }

    public final String GetSQLiteType()
    {
        return this.sqliteType;
    }
    public final int GetTypeValue()
    {
        return this.typeValue;
    }
}
