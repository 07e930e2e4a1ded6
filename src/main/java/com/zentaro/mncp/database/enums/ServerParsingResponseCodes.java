package com.zentaro.mncp.database.enums;

/**
 * These codes run 0 to 7 in declaration order, so each code equals its ordinal. That holds only
 * while the constants stay in numeric order.
 */
public enum ServerParsingResponseCodes
{
    SUCCESS                     (0),//No Error
    TABLE_VERSION_DOES_NOT_MATCH(1),//Table version in header does not match in the schema received
    PAYLOAD_LENGTH_INVALID      (2),//The payload is too long or too short.
    GATEWAY_SCHEMA_NOT_SET      (3),//Schema has not been set by MNCP Endpoint
    TABLE_SCHEMA_NOT_SET        (4),//Table Schema has not been set
    NO_DATA                     (5),//No Data/Invalid payload passed for functions
    UNINITIALIZED               (6),//Data not set, Function not set.
    CMT_FIELD_INVALID           (7),
    ;

    private int responseCode;

    ServerParsingResponseCodes     (final int responseCode)
    {
        this.responseCode = responseCode;
    }

    public final int GetResponseCode()
    {
        return this.responseCode;
    }
}
