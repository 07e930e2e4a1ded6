/*
 * Holds one table's live metadata: index, version, row limit, status counters and a column layout
 * keyed by column ID. The column enums declared by the table enum are indexed by ID once at
 * construction. putColumn stores each (size, type) entry by ID and, for declared IDs, links the
 * enum to that same entry, so per-column queries go through the enum while whole-table queries
 * walk the IDs in insertion order. clear resets only the layout, so a table can be refilled.
 */
package com.zentaro.mncp.database;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class TableState {
    public int tableIndex;
    public int version;
    public int maxRows;
    /**
     * Two counters, both zero at first; Schema swaps in only an array of equal length.
     */
    public int[] statusCounters;

    /**
     * Insertion order here drives every whole-table array and each filter position.
     */
    private final LinkedHashMap<Integer, Map.Entry<Integer, ColumnType>> columnsById = new LinkedHashMap<>();
    /**
     * Declared column enums by GetID; never cleared, and a later enum with the same ID wins.
     */
    private final LinkedHashMap<Integer, Enum<? extends TableColumnsEnum>> enumsById = new LinkedHashMap<>();
    /**
     * Holds only declared columns that have been put; values are the same entry objects held in
     * columnsById.
     */
    private final LinkedHashMap<Enum<? extends TableColumnsEnum>, Map.Entry<Integer, ColumnType>> entriesByEnum = new LinkedHashMap<>();

    public <T extends Enum<T> & DatabaseSchemaEnum> TableState(int tableIndex, int version, T table) {
        this.tableIndex = tableIndex;
        this.version = version;
        this.statusCounters = new int[]{0, 0};

        registerColumnEnums(table);

        clear();
    }

    private <T extends Enum<T> & DatabaseSchemaEnum> void registerColumnEnums(T table) {
        for (Enum _enum : table.GetColumnEnums()) {
            enumsById.put(((TableColumnsEnum) _enum).GetID(), _enum);
        }
    }

    /**
     * Any exception from the read, such as an out-of-range index, yields -1.
     */
    public final int getStatusCounter(int statusCounterIndex) {
        int result = -1;

        try {
            result = statusCounters[statusCounterIndex];
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Re-putting an ID overwrites its entry but keeps its first position, since LinkedHashMap
     * keeps insertion order on re-insert. Returns true only for a declared ID; an undeclared one
     * is stored yet appears only in whole-table arrays.
     */
    public final boolean putColumn(int columnId, int size, ColumnType type) {
        Enum column = enumsById.get(columnId);

        boolean isRegistered = false;

        if (column == null) {
            columnsById.put(columnId, new AbstractMap.SimpleEntry(size, type));
        } else {
            columnsById.put(((TableColumnsEnum) column).GetID(), new AbstractMap.SimpleEntry(size, type));
            entriesByEnum.put(column, columnsById.get(((TableColumnsEnum) column).GetID()));
            isRegistered = true;
        }

        return isRegistered;
    }

    /**
     * Collects each entry's key, which putColumn fills with the column size, not the ID.
     */
    public final int[] getColumnIds() {
        int[] columnIds = new int[columnsById.size()];

        int index = 0;
        for (Map.Entry<Integer, ColumnType> entry : columnsById.values()) {
            columnIds[index++] = entry.getKey();
        }
        return columnIds;
    }

    // A column ID of 8191 selects all columns of the table
    public final <T extends Enum<T> & TableColumnsEnum> int[] getColumnIdsFor(T column) {
        // Otherwise only this column's size, or empty when it has no stored entry.
        if (column.GetID() != 8191) {
            Map.Entry<Integer, ColumnType> _entry = entriesByEnum.get(column);

            if (_entry == null) {
                return new int[0];
            }

            return new int[]{_entry.getKey()};
        }
        
        return getColumnIds();
    }

    public final int[] getColumnKeys() {
        int[] columnIds = new int[columnsById.size()];

        int index = 0;
        for (Integer key : columnsById.keySet()) {
            columnIds[index++] = key;
        }
        return columnIds;
    }

    public final <T extends Enum<T> & TableColumnsEnum> int[] getColumnKeysFor(T column) {
        if (column.GetID() != 8191) {
            Map.Entry<Integer, ColumnType> _entry = entriesByEnum.get(column);
            
            if (_entry == null) {
                return new int[0];
            }

            // Equals the stored key, since putColumn stores declared columns under GetID.
            return new int[]{column.GetID()};
        }

        return getColumnKeys();
    }

    public final String[] getColumnNames() {
        String[] columnNames = new String[columnsById.size()];

        int index = 0;
        for (int column : columnsById.keySet()) {
            Enum _enum = enumsById.get(column);

            columnNames[index++] = _enum == null ? null : _enum.name();
        }
        return columnNames;
    }

    public final <T extends Enum<T> & TableColumnsEnum> String[] getColumnNamesFor(T column) {
        if (column.GetID() != 8191) {
            Map.Entry<Integer, ColumnType> _entry = entriesByEnum.get(column);

            if (_entry == null) {
                return new String[0];
            }

            return new String[]{column.name()};
        }
        return getColumnNames();
    }

    public final ColumnType[] getColumnTypes() {
        ColumnType[] columnTypes = new ColumnType[columnsById.size()];

        int index = 0;
        for (Map.Entry<Integer, ColumnType> entry : columnsById.values()) {
            columnTypes[index++] = entry.getValue();
        }
        return columnTypes;
    }

    public final <T extends Enum<T> & TableColumnsEnum> ColumnType[] getColumnTypesFor(T column) {
        if (column.GetID() != 8191) {
            Map.Entry<Integer, ColumnType> _entry = entriesByEnum.get(column);

            if (_entry == null) {
                return new ColumnType[0];
            }

            return new ColumnType[]{_entry.getValue()};
        }
        return getColumnTypes();
    }

    /**
     * Counts positions over the keys in insertion order until it meets the column's ID; keys 5, 9,
     * 12 and column 12 give 2.
     */
    public final <T extends Enum<T> & TableColumnsEnum> Integer getFilterIndex(T column) {
        Integer index = null;

        // An empty layout returns null even for the 8191 wildcard.
        if (columnsById.size() <= 0) {
            return index;
        }

        if (column.GetID() == 8191) {
            index = 8191;
        } else if (entriesByEnum.get(column) != null) {
            int position = 0;
            for (int col : columnsById.keySet()) {
                if (col == column.GetID()) {
                    return position;
                }
                position++;
            }
        }
        return index;
    }

    /**
     * Declared enums, index, version, row limit and counters are left as they are.
     */
    public final void clear() {
        columnsById.clear();
        entriesByEnum.clear();
    }
}
