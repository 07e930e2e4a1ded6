/*
 * Column set with no constants, so values() is empty; GetID and GetType return 0 and null.
 */
package com.zentaro.mncp.database.enums.schema.ChillGateway.tables;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

public enum AllTables implements TableColumnsEnum
{
    ;



    @Override
    public final int GetID()
    {
        return 0;
    }

    @Override
    public final ColumnType GetType()
    {
        return null;
    }
}
