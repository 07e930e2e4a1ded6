/*
 * Keeps a record of which tables currently exist and, for each, its version, row limit, status
 * counters and column layout, held in TableState objects keyed by table enum. The constructor
 * indexes every table enum by its GetIndex value. CreateTables turns a map of table index to
 * version into the live table set, and UpdateTable then fills one table's columns. One read/write
 * lock lets getters run together while updates run alone; failures come back as the negative
 * constants, or as empty arrays from array getters.
 */
package com.zentaro.mncp.database;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Schema<T extends Enum<T> & DatabaseSchemaEnum> {
    /**
     * Error codes are negative; int getters return them in place of a stored value when the table
     * is not live or a field is out of range.
     */
    public static final int SUCCESS = 0;
    public static final int TABLE_DOES_NOT_EXIST = -1;
    public static final int COLUMN_DOES_NOT_EXIST = -2;
    public static final int INVALID_FIELD = -3;

    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    
    //The tables that exist in this schema at this moment
    private LinkedHashMap<T, TableState> tables;

    /**
     * Maps each table enum's GetIndex value to its enum so CreateTables can accept raw IDs; filled
     * only in the constructor, where a later enum with the same index replaces an earlier one.
     */
    private LinkedHashMap<Integer, T> enumsById;

    public Schema(final T[] enums) {
        lock.writeLock().lock();
        try {
            tables = new LinkedHashMap<>();
            enumsById = new LinkedHashMap<>();

            registerEnums(enums);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Replaces a table's column layout after clearing the old one; columns maps column ID to
     * (size, type) and is applied in iteration order, which later fixes each column's filter
     * position. The counter array is adopted only if its length matches the current one (two by
     * default), and it is stored by reference, so later writes to it by the caller show here.
     */
    public int UpdateTable(T table, int maxRows, int[] statusChangeCounters, LinkedHashMap<Integer, Map.Entry<Integer, ColumnType>> columns) {
        lock.writeLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return TABLE_DOES_NOT_EXIST;
            }

            state.clear();
            state.maxRows = maxRows;

            if (statusChangeCounters.length == state.statusCounters.length) {
                state.statusCounters = statusChangeCounters;
            }

            for (Map.Entry<Integer, Map.Entry<Integer, ColumnType>> column : columns.entrySet()) {
                state.putColumn(column.getKey(), column.getValue().getKey(), column.getValue().getValue());
            }
        } finally {
            lock.writeLock().unlock();
        }
        return SUCCESS;
    }

    /**
     * Valid indexes are 0 to length minus one, so 0 or 1 by default; any other index changes
     * nothing and returns INVALID_FIELD.
     */
    public int UpdateStatusChangeCounterIndex(T table, int index, int count) {
        lock.writeLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return TABLE_DOES_NOT_EXIST;
            }
            boolean indexFound = false;

            if (index >= 0 && index < state.statusCounters.length) {
                indexFound = true;
                state.statusCounters[index] = count;
            }

            if (!indexFound) {
                return INVALID_FIELD;
            }

            return SUCCESS;
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void registerEnums(T[] enums) {
        for (T _enum : enums) {
            enumsById.put(_enum.GetIndex(), _enum);
        }
    }

    /**
     * A listed table already live at the same version keeps its TableState, columns and counters
     * included; any other listed table gets a fresh, empty TableState and its index is returned.
     * Unknown indexes are skipped and unlisted tables are dropped. Example: with A live at version
     * 1, input {A:1, B:2} returns only B's index; a later {A:2} returns A's index and drops B.
     */
    public ArrayList<Integer> CreateTables(LinkedHashMap<Integer, Integer> tableIds) {
        ArrayList<Integer> addedTables = new ArrayList<Integer>();

        // Built apart and swapped in whole, so table order follows the input map's order.
        LinkedHashMap<T, TableState> now = new LinkedHashMap<>();

        lock.writeLock().lock();
        try {
            for (Map.Entry<Integer, Integer> entry : tableIds.entrySet()) {
                int tableIndex = entry.getKey();
                int version = entry.getValue();

                T _enum = enumsById.get(tableIndex);

                if (_enum == null) {
                    continue;
                }

                if (tables.containsKey(_enum) && tables.get(_enum).version == version) {
                    now.put(_enum, tables.get(_enum));
                } else {
                    now.put(_enum, new TableState(tableIndex, version, _enum));
                    addedTables.add(tableIndex);
                }
            }

            tables = now;
        } finally {
            lock.writeLock().unlock();
        }
        return addedTables;
    }

    /**
     * Column IDs in the order UpdateTable stored them.
     */
    public int[] GetColumnIDs(T table) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return new int[0];
            }
            return state.getColumnKeys();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * One column's ID if it has a stored layout, every ID when its ID is 8191, otherwise empty.
     */
    public <C extends Enum<C> & TableColumnsEnum> int[] GetColumnIDs(T table, C column) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return new int[0];
            }

            if (column == null) {
                return new int[0];
            }
            return state.getColumnKeysFor(column);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Returns the size stored for each column, through getColumnIds, in column order.
     */
    public int[] GetColumnLengths(T tableEnum) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(tableEnum);

            if (state == null) {
                return new int[0];
            }
            return state.getColumnIds();
        } finally {
            lock.readLock().unlock();
        }
    }

    public <C extends Enum<C> & TableColumnsEnum> int[] GetColumnLengths(T tableEnum, C column) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(tableEnum);

            if (state == null) {
                return new int[0];
            }

            if (column == null) {
                return new int[0];
            }
            return state.getColumnIdsFor(column);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Names come from the table's column enums; a stored ID that no column enum declares yields a
     * null slot.
     */
    public String[] GetColumnNames(T table) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return new String[0];
            }
            return state.getColumnNames();
        } finally {
            lock.readLock().unlock();
        }
    }

    public <C extends Enum<C> & TableColumnsEnum> String[] GetColumnNames(T table, C column) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return new String[0];
            }

            if (column == null) {
                return new String[0];
            }
            return state.getColumnNamesFor(column);
        } finally {
            lock.readLock().unlock();
        }
    }
    public ColumnType[] GetColumnTypes(T table) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return new ColumnType[0];
            }
            return state.getColumnTypes();
        } finally {
            lock.readLock().unlock();
        }
    }
    public <C extends Enum<C> & TableColumnsEnum> ColumnType[] GetColumnTypes(T table, C column) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return new ColumnType[0];
            }

            if (column == null) {
                return new ColumnType[0];
            }
            return state.getColumnTypesFor(column);
        } finally {
            lock.readLock().unlock();
        }
    }
    /**
     * Zero-based position of the column among the stored columns, e.g. columns 5, 9, 12 give ID 9
     * position 1; ID 8191 returns 8191.
     */
    public <C extends Enum<C> & TableColumnsEnum> int GetFilterIndex(T table, C column) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return TABLE_DOES_NOT_EXIST;
            }
            Integer index = state.getFilterIndex(column);

            if (index == null) {
                return COLUMN_DOES_NOT_EXIST;
            }
            return index;
        } finally {
            lock.readLock().unlock();
        }
    }
    public int GetMaximumRows(T table) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return TABLE_DOES_NOT_EXIST;
            }
            return state.maxRows;
        } finally {
            lock.readLock().unlock();
        }
    }
    /**
     * TableState reports an out-of-range index as -1, so that case and any negative stored counter
     * both become INVALID_FIELD.
     */
    public int GetStatusChangeCounter(T table, int counterIndex) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return TABLE_DOES_NOT_EXIST;
            }
            int result = state.getStatusCounter(counterIndex);

            if (result < 0) {
                return INVALID_FIELD;
            }
            return result;
        } finally {
            lock.readLock().unlock();
        }
    }
    /**
     * Finds any registered enum, live or not; null if none has that index.
     */
    public T GetTableEnumFromID(int tableID) {
        lock.readLock().lock();
        try {
            return enumsById.get(tableID);
        } finally {
            lock.readLock().unlock();
        }
    }
    public int GetTableIndex(T table) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return TABLE_DOES_NOT_EXIST;
            }
            return state.tableIndex;
        } finally {
            lock.readLock().unlock();
        }
    }
    /**
     * Indexes of live tables, in the order of the map last given to CreateTables.
     */
    public int[] GetTableIndexes() {
        lock.readLock().lock();
        try {
            int[] result = new int[tables.size()];

            int index = 0;
            for (TableState state : tables.values()) {
                result[index++] = state.tableIndex;
            }
            return result;
        } finally {
            lock.readLock().unlock();
        }
    }
    public int GetTableVersion(T table) {
        lock.readLock().lock();
        try {
            TableState state = tables.get(table);

            if (state == null) {
                return TABLE_DOES_NOT_EXIST;
            }
            return state.version;
        } finally {
            lock.readLock().unlock();
        }
    }
}
