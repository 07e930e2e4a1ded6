/*
 * Applies the reply to a remote database command to the local tables and the in-memory Schema, all
 * inside one local transaction. ParseServerResponse picks a path by the client's command. Select
 * copies the returned column values and a per-row column-status bitmask, then checks commit
 * counters. Update and Insert write the client's own data to the rows named by its row filter,
 * Delete removes those rows, and all three store the server's commit counters only when they
 * follow the stored ones. ShowTables and DescribeTable change the Schema; TableStatus only parses.
 * Commit counters are kept packed in row 0 of a commit-counter table.
 */
package com.zentaro.framework.database;

import com.zentaro.framework.helper.MacoByteHandler;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.Schema;
import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Applies remote MNCP database responses to the local embedded database.
 */
public class LocalDatabaseSynchronizer
{
	/**
	 * Parses a server response and applies changes to the local database.
	 *
	 * @param serverPayload the server payload
	 * @param clientPayload the client payload
	 * @param database the local database
	 * @param <T> the schema table enum type
	 * @param <C> the columns enum type
	 * @return true if the response was handled successfully
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Enum<T> & DatabaseSchemaEnum, C extends Enum<C> & TableColumnsEnum> boolean ParseServerResponse(
			DatabasePayloadServer<T> serverPayload, DatabasePayloadClient<T, C> clientPayload, Database database)
	{
		// The transaction is opened before any parsing so that the finally block can complete it
		// on every exit path, including early false returns and thrown exceptions.
		int transaction = database.GetLocalDatabaseHandler().StartTransaction();
		
		try
		{
			switch (clientPayload.GetCurrentCommand())
			{
				case Select:
				{
					Schema<T> schema = clientPayload.GetSchema();
					
					if (!serverPayload.ParseSelect(clientPayload.GetColumnFilter(), clientPayload.GetRowFilter())
							|| serverPayload.GetERR())
					{
						return false;
					}
					
					// These three arrays run in parallel, indexed by position in the column
					// filter, and the loop below reads them by the same position as the server's
					// returned columns.
					int[] columnTypes = schema.GetColumnIDs(clientPayload.GetTable(), clientPayload.GetColumnFilter());
					String[] columnNames = schema.GetColumnNames(clientPayload.GetTable(), clientPayload.GetColumnFilter());
					ColumnType[] columnTypeIndexes = schema.GetColumnTypes(clientPayload.GetTable(),
							clientPayload.GetColumnFilter());
					
					for (Entry<Integer, LinkedHashMap<Integer, Entry<Boolean, byte[]>>> row : serverPayload.GetSelectData().entrySet())
					{
						LinkedHashMap<Integer, Boolean> columnCommStatus = new LinkedHashMap<Integer, Boolean>();
						
						int index = 0;
						for (Entry<Integer, Entry<Boolean, byte[]>> column : row.getValue().entrySet())
						{
							// A value is written only when the server's column id matches the id
							// expected at this position and the local schema gives the column a
							// name; otherwise the value is skipped, but its status is still
							// recorded below.
							if (column.getKey() == columnTypes[index] && columnNames[index] != null)
							{
								// The Boolean flags whether the server sent a valid value; when it
								// is false the local cell is cleared to an empty string.
								if (column.getValue().getKey())
								{
									database.GetLocalDatabaseHandler().UpdateOrInsert(clientPayload.GetTable().name(), columnNames[index],
											row.getKey(), columnValueToString(columnTypeIndexes[index], column.getValue().getValue()));
								}
								else
								{
									database.GetLocalDatabaseHandler().UpdateOrInsert(clientPayload.GetTable().name(), columnNames[index],
											row.getKey(), "");
								}
							}
							
							columnCommStatus.put(column.getKey(), column.getValue().getKey());
							index++;
						}
						
						// The status bits for every returned column of this row are merged into
						// the row's ColumnStatus value once all its values are written.
						updateColumnStatus(columnCommStatus, row.getKey(), clientPayload, database.GetLocalDatabaseHandler());
					}
					
					// Success of a Select depends only on the commit-counter check, not on how
					// many cells were written.
					return matchCommitCounters(serverPayload, clientPayload, database);
				}
				case Update:
				{
					Schema<T> schema = clientPayload.GetSchema();
					
					// A nonzero lock count is treated like an error, so nothing is written while
					// the server reports the table as locked.
					if (!serverPayload.ParseUpdateInsertDeleteError() || serverPayload.GetERR() || serverPayload.GetLock() > 0)
					{
						return false;
					}
					
					int[] columnTypes = schema.GetColumnIDs(clientPayload.GetTable(), clientPayload.GetColumnFilter());
					String[] columnNames = schema.GetColumnNames(clientPayload.GetTable(), clientPayload.GetColumnFilter());
					ColumnType[] columnTypeIndexes = schema.GetColumnTypes(clientPayload.GetTable(),
							clientPayload.GetColumnFilter());
					
					// The local rows receive the data the client sent; the server reply is used
					// only as confirmation and for its commit counters.
					writeRowData(columnTypes, columnNames, columnTypeIndexes, clientPayload, database.GetLocalDatabaseHandler(), schema);
					
					return storeCommitIfNext(serverPayload, clientPayload, database);
				}
				case Insert:
				{
					Schema<T> schema = clientPayload.GetSchema();
					
					if (!serverPayload.ParseUpdateInsertDeleteError() || serverPayload.GetERR() || serverPayload.GetLock() > 0)
					{
						return false;
					}
					
					int[] columnTypes = schema.GetColumnIDs(clientPayload.GetTable(), clientPayload.GetColumnFilter());
					String[] columnNames = schema.GetColumnNames(clientPayload.GetTable(), clientPayload.GetColumnFilter());
					ColumnType[] columnTypeIndexes = schema.GetColumnTypes(clientPayload.GetTable(),
							clientPayload.GetColumnFilter());
					
					writeRowData(columnTypes, columnNames, columnTypeIndexes, clientPayload, database.GetLocalDatabaseHandler(), schema);
					
					return storeCommitIfNext(serverPayload, clientPayload, database);
				}
				case Delete:
				{
					return applyDeletes(serverPayload, clientPayload, database, clientPayload.GetSchema());
				}
				case ShowTables:
				{
					Schema<T> schema = clientPayload.GetSchema();
					
					if (serverPayload.ParseShowTables() && !serverPayload.GetERR() && serverPayload.GetLock() <= 0)
					{
						schema.CreateTables(serverPayload.GetShowTablesData());
						return true;
					}
				}
				break;
				case DescribeTable:
				{
					Schema<T> schema = clientPayload.GetSchema();
					
					if (serverPayload.ParseDescribeTable() && !serverPayload.GetERR() && serverPayload.GetLock() <= 0)
					{
						// The third describe value is passed on its own and the first two as a
						// pair, together with the described columns, to rebuild this table's entry
						// in the Schema.
						schema.UpdateTable(clientPayload.GetTable(), serverPayload.GetDescribeData()[2],
								new int[] { serverPayload.GetDescribeData()[0], serverPayload.GetDescribeData()[1] },
								serverPayload.GetDescribeColumns());
						return true;
					}
				}
				break;
				case TableStatus:
				{
					clientPayload.GetSchema();
					
					// A valid TableStatus reply changes no local data; it only decides the return
					// value.
					if (serverPayload.ParseTableStatus(clientPayload.GetRowFilter()) && !serverPayload.GetERR()
							&& serverPayload.GetLock() <= 0)
					{
						return true;
					}
				}
				break;
			default:
				{
					return false;
				}
			}
		}
		finally
		{
			database.GetLocalDatabaseHandler().CompleteTransaction(transaction);
		}
		
		// Reached when ShowTables, DescribeTable or TableStatus fail their checks and break out of
		// the switch.
		return false;
	}
	
	/**
	 * Integer types become decimal text, ByteArray and Data become their bytes joined by dots,
	 * String is decoded by DatabasePayloadServer, and any other type yields an empty string.
	 */
	private static String columnValueToString(ColumnType type, byte[] value)
	{
		String returnValue = "";
		
		switch (type)
		{
			case SignedInteger:
			{
				returnValue = integerBytesToString(value, ColumnType.SignedInteger);
			}
			break;
			case UnsignedInteger:
			{
				returnValue = integerBytesToString(value, ColumnType.UnsignedInteger);
			}
			break;
			case ByteArray:
			{
				returnValue = MacoByteHandler.ByteArrayToDelimitedString(value, ".");
			}
			break;
			case Data:
			{
				returnValue = MacoByteHandler.ByteArrayToDelimitedString(value, ".");
			}
			break;
			case String:
			{
				returnValue = DatabasePayloadServer.ByteArrayToString(value);
			}
			break;
		default:
			{
				
			}
		}
		
		return returnValue;
	}
	
	private static String integerBytesToString(byte[] data, ColumnType type)
	{
		// More than 8 bytes cannot fit in a long, so such a value is stored as an empty string
		// instead of being converted.
		if (data.length > 8) return "";
		return String.valueOf(DatabasePayloadServer.ByteArrayToLong(data, type));
	}
	
	/**
	 * Reads the row's stored ColumnStatus as a long, taking 0 when it is missing, empty or
	 * unparsable, then sets the bit at each column id reported true and clears it for each
	 * reported false. For example, a stored 5 with {1: true, 2: false} gives 5 | 2 = 7, then 7 &
	 * ~4 = 3, and "3" is written back.
	 */
	private static <T extends Enum<T> & DatabaseSchemaEnum, C extends Enum<C> & TableColumnsEnum> void updateColumnStatus(
			LinkedHashMap<Integer, Boolean> columnList, long index, DatabasePayloadClient<T, C> clientPayload, LocalDatabaseHandler handler)
	{
		Map<Long, Map<String, String>> columnAvailability = handler.Select(clientPayload.GetTable().name(),
				"ColumnStatus", index);
		
		// Get the current comm status of the columns.
		String columnAvailabilityString = null;
		if (columnAvailability != null && columnAvailability.containsKey(index))
		{
			columnAvailabilityString = columnAvailability.get(index).get("ColumnStatus");
		}
		
		// Convert the long that represents which columns have valid data.
		Long originalStatus = 0L;
		if (columnAvailabilityString != null && !columnAvailabilityString.equals(""))
		{
			originalStatus = MacoStringHandler.StringToLong(columnAvailabilityString);
			
			if (originalStatus == null)
			{
				originalStatus = 0L;
			}
		}
		
		Long tempState = originalStatus;
		for (Entry<Integer, Boolean> column : columnList.entrySet())
		{
			if (column.getValue())
			{
				tempState = tempState | (1L << column.getKey());
			}
			else
			{
				tempState = tempState & ~(1L << column.getKey());
			}
		}
		
		// Update the column status if necessary.
		handler.UpdateOrInsert(clientPayload.GetTable().name(), "ColumnStatus", index, tempState.toString());
	}
	
	/**
	 * For each target row, the client's data entries are written by position to the named columns.
	 * The status map is created once and shared by all rows, so entries set for earlier rows are
	 * merged again for later ones.
	 */
	private static <T extends Enum<T> & DatabaseSchemaEnum, C extends Enum<C> & TableColumnsEnum> void writeRowData(int[] columnTypes,
			String[] columnNames, ColumnType[] columnTypeIndexes, DatabasePayloadClient<T, C> clientPayload,
			LocalDatabaseHandler databaseHandler, Schema<T> schemaObject)
	{
		LinkedHashMap<Integer, Boolean> columnStatusList = new LinkedHashMap<Integer, Boolean>();
		for (int rowId : rowIndexes(clientPayload.GetTable(), clientPayload.GetRowFilter(), schemaObject))
		{
			int index = 0;
			for (byte[] rowData : clientPayload.GetData())
			{
				// Skip columns that are not present in the local schema.
				if (columnNames[index] != null)
				{
					databaseHandler.UpdateOrInsert(clientPayload.GetTable().name(), columnNames[index], rowId,
							columnValueToString(columnTypeIndexes[index], rowData));
					// Status is keyed by the column's id, not by its position in the data list.
					columnStatusList.put(columnTypes[index], true);
				}
				
				index++;
			}
			
			// Mark column 0 as present for this row.
			columnStatusList.put(0, true);
			updateColumnStatus(columnStatusList, rowId, clientPayload, databaseHandler);
		}
	}
	
	/**
	 * Requires the commit flag and a table. A request whose column filter id is 8191 and row
	 * filter is 0xFFFF stores the server's counters outright; any other Select succeeds only when
	 * the local first counter equals the server's first counter.
	 */
	private static <T extends Enum<T> & DatabaseSchemaEnum, C extends Enum<C> & TableColumnsEnum> boolean matchCommitCounters(
			DatabasePayloadServer<T> serverPayload, DatabasePayloadClient<T, C> clientPayload, Database database)
	{
		if (!serverPayload.GetCMT() || clientPayload.GetTable() == null)
		{
			return false;
		}
		
		int[] clientCommits = database.GetCommitCounters(clientPayload.GetTable());
		
		try
		{
			if (clientPayload.GetColumnFilter().GetID() == 8191 && clientPayload.GetRowFilter() == 0xFFFF)
			{
				return storeCommitCounters(serverPayload, clientPayload, database.GetLocalDatabaseHandler());
			}
		}
		catch (NullPointerException ex)
		{
			// A NullPointerException raised by the filter check or the store yields false rather
			// than propagating.
			return false;
		}
		
		int[] serverTMKs = serverPayload.GetCommitCounters();
		
		if (clientCommits[0] == serverTMKs[0])
		{
			// Commit counters have matched!
			return true;
		}
		
		return false;
	}
	
	private static <T extends Enum<T> & DatabaseSchemaEnum, C extends Enum<C> & TableColumnsEnum> boolean applyDeletes(
			DatabasePayloadServer<T> serverPayload, DatabasePayloadClient<T, C> clientPayload, Database database, Schema<T> schema)
	{
		if (!serverPayload.ParseUpdateInsertDeleteError() || serverPayload.GetERR() || serverPayload.GetLock() > 0)
		{
			return false;
		}
		
		// Each row from the row filter is deleted in turn; Delete does nothing for a table without
		// key clauses.
		for (int row : rowIndexes(clientPayload.GetTable(), clientPayload.GetRowFilter(), schema))
		{
			database.GetLocalDatabaseHandler().Delete(clientPayload.GetTable().name(), row);
		}
		
		return storeCommitIfNext(serverPayload, clientPayload, database);
	}
	
	private static <T extends Enum<T> & DatabaseSchemaEnum, C extends Enum<C> & TableColumnsEnum> boolean storeCommitCounters(
			DatabasePayloadServer<T> serverPayload, DatabasePayloadClient<T, C> clientPayload, LocalDatabaseHandler databaseHandler)
	{
		int[] commitCounters = serverPayload.GetCommitCounters();
		// Shift binds tighter than OR, so the first counter fills the low 16 bits and the second
		// the high 16. For example, 3 and 7 give 3 | (7 << 16) = 458755, which GetCommitCounters
		// splits back into 3 and 7.
		Integer combinedCounters = commitCounters[0] | commitCounters[1] << Database.COMMIT_COUNTER_BIT_SIZE;
		
		// The table and column names come from the commit-counter enum and the row is
		// COMMIT_COUNTER_ROW, matching where Database.GetCommitCounters reads them.
		if (databaseHandler.UpdateOrInsert(clientPayload.GetTable().GetCommitCounterEnum().getClass().getSimpleName(),
				clientPayload.GetTable().GetCommitCounterEnum().name(), Database.COMMIT_COUNTER_ROW,
				combinedCounters.toString()) > 0)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * A filter of 0xFFFF selects every row from 0 to the table's maximum row count minus one; any
	 * other value selects only that single row.
	 */
	private static <T extends Enum<T> & DatabaseSchemaEnum> int[] rowIndexes(T table, int rowFilter, Schema<T> schema)
	{
		int[] rowIndexes;
		
		if (rowFilter == 0xFFFF)
		{
			rowIndexes = new int[schema.GetMaximumRows(table)];
			
			for (int x = 0; x < rowIndexes.length; x++)
			{
				rowIndexes[x] = x;
			}
		}
		else
		{
			rowIndexes = new int[] { rowFilter };
		}
		
		return rowIndexes;
	}
	
	/**
	 * Succeeds only when the server's first counter is exactly one past the locally stored one, so
	 * a reply that skips or repeats a commit leaves the stored counters unchanged and returns
	 * false.
	 */
	private static <T extends Enum<T> & DatabaseSchemaEnum, C extends Enum<C> & TableColumnsEnum> boolean storeCommitIfNext(
			DatabasePayloadServer<T> serverPayload, DatabasePayloadClient<T, C> clientPayload, Database database)
	{
		if (!serverPayload.GetCMT())
		{
			return false;
		}
		
		int[] commitEventServerIndexes = serverPayload.GetCommitCounters();
		
		int expectedCommitCounter;
		if (clientPayload.GetTable() != null)
		{
			// With nothing stored, GetCommitCounters returns -1, so the expected counter becomes
			// 0.
			expectedCommitCounter = 1 + database.GetCommitCounters(clientPayload.GetTable())[0];
		}
		else
		{
			return false;
		}
		
		// Counters are 16 bits wide, so one past 0xFFFF wraps to 0: a stored 65535 expects the
		// server to report 0.
		if (expectedCommitCounter > 0xFFFF)
		{
			expectedCommitCounter = 0;
		}
		
		// Store the server's counters only if they follow the local counter.
		if (expectedCommitCounter == commitEventServerIndexes[0])
		{
			if (storeCommitCounters(serverPayload, clientPayload, database.GetLocalDatabaseHandler()))
			{
				return true;
			}
		}
		
		return false;
	}
}
