/*
 * Contract for a local table store: tables and columns are created and checked, rows are inserted,
 * selected, updated and deleted, and changes can be grouped under the integer id returned by
 * StartTransaction and later passed to CompleteTransaction.
 */
package com.zentaro.framework.database.interfaces;

import java.util.Map;

public interface EmbeddedDatabase
{
	public final static String PRIMARY_KEY = "_id";

	public boolean AddColumn(String table_name, String column_name, String column_type);

	public boolean CheckColumnExists(String table_name, String column_name);

	public boolean CheckTableExists(String table_name);

	public boolean CompleteTransaction(int transaction_id);

	public boolean CreateTable(String table_name, String[] column_names);

	public int Delete(String table, String[] where_schema);

	public String GetEscapeIdentifier();

	public int Insert(String table, Map<String, String> fields);

	/**
	 * Results are keyed by a long per row, each row mapping column names to string values.
	 */
	public Map<Long, Map<String, String>> Select(String table, String where_condition, String[] where_values, String[] row_names);

	public int StartTransaction();

	public int Update(String table, Map<String, String> fields, String[] where_schema);
}
