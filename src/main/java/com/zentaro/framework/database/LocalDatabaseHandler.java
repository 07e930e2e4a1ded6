package com.zentaro.framework.database;

import com.zentaro.framework.database.interfaces.EmbeddedDatabase;
import com.zentaro.mncp.database.enums.schema.Local.LocalSchema;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Manages local SQLite access, table verification, and key generation for
 * the gateway database.
 */
public class LocalDatabaseHandler
{
	/**
	 * Local tables reference each other by these names in their foreign key definitions.
	 */
	private static final String localGatewaysTable = LocalSchema.LocalGateways.name();
	private static final String buildingsTable = LocalSchema.Buildings.name();
	
	private String serialNumber = "";
	private String buildingId = "";
	private HashMap<String, Entry<String, String>> foreignKeys = new HashMap<String, Entry<String, String>>();
	private HashMap<String, String> primaryKeys = new HashMap<String, String>();
	
	private EmbeddedDatabase database;
	
	/**
	 * Selects rows from a table column.
	 *
	 * @param table the table name
	 * @param column the column name
	 * @param id the row ID
	 * @return a map of row IDs to column values
	 */
	public Map<Long, Map<String, String>> Select(String table, String column, long id)
	{
		// Rows are matched on the table's primary key and, where one is registered, its foreign
		// key value.
		Map<Long, Map<String, String>> output = database.Select(table, primaryKeys.get(table), new String[] {column},
				buildWhereClauses(table, id));
		
		for (Map<String, String> row : output.values())
		{
			for (Entry<String, String> field : row.entrySet())
			{
				// Null fields become "" so callers never receive null values inside a returned
				// row.
				if (field.getValue() == null)
				{
					field.setValue("");
				}
			}
		}
		
		return output;
	}
	
	/**
	 * Inserts a new row into the specified table.
	 *
	 * @param table the table name
	 * @param id the row ID
	 * @return the number of rows affected
	 */
	public int Insert(String table, long id)
	{
		// A new row gets only its key columns. Other columns are filled by later updates.
		HashMap<String, String> ids = new HashMap<String, String>();
		
		if (primaryKeys.containsKey(table)) ids.put(primaryKeys.get(table), Long.toString(id));
		if (foreignKeys.containsKey(table)) ids.put(foreignKeys.get(table).getKey(), foreignKeys.get(table).getValue());
		
		// A table with no registered keys is not inserted into and reports 0 rows.
		if (ids.size() > 0) return database.Insert(table, ids);
		else return 0;
	}
	
	/**
	 * Verifies the local database schema, creating missing tables and
	 * adding missing columns.
	 *
	 * @param tables the schema table enums
	 * @param <T> the schema table enum type
	 */
	public <T extends Enum<T> & DatabaseSchemaEnum> void VerifyDatabase(T[] tables)
	{
		// Foreign keys link the tables in a chain: Buildings has none, LocalGateways points to
		// Buildings, and every other local table points to LocalGateways.
		for (LocalSchema table : LocalSchema.values())
		{
			switch (table)
			{
				case Buildings:
				{
					// Verify the Buildings table.
					if (!database.CheckTableExists(LocalSchema.Buildings.name()))
					{
						createTableSchema(LocalSchema.Buildings, null, null, null, "_id", "INTEGER", "_id");
					}
					else
					{
						addMissingColumns(LocalSchema.Buildings);
					}
				}
				break;
				case LocalGateways:
				{
					// Verify the LocalGateways table.
					if (!database.CheckTableExists(LocalSchema.LocalGateways.name()))
					{
						// LocalGateways is keyed by _id alone and linked to a building through
						// BuildingFK.
						createTableSchema(LocalSchema.LocalGateways, "BuildingFK", "INTEGER",
								"FOREIGN KEY (BuildingFK) REFERENCES " + buildingsTable + " (_id)",
								"_id", "INTEGER", "_id");
					}
					else
					{
						addMissingColumns(LocalSchema.LocalGateways);
					}
				}
				break;
				default:
				{
					// Verify the other tables.
					if (!database.CheckTableExists(table.name()))
					{
						// The primary key (_id, GatewayFK) lets rows with the same _id exist once
						// per gateway.
						createTableSchema(table, "GatewayFK", "INTEGER", "FOREIGN KEY (GatewayFK) REFERENCES " + localGatewaysTable + "(_id)",
								"_id", "INTEGER", "_id, GatewayFK");
					}
					else
					{
						addMissingColumns(table);
					}
				}
				break;
			}
		}
		
		// Verify the remote tables.
		ensureTables(tables);
	}
	
	/**
	 * Generates primary/foreign key metadata for local and remote schemas.
	 *
	 * @param tables the schema table enums
	 * @param <T> the schema table enum type
	 */
	public <T extends Enum<T> & DatabaseSchemaEnum> void GenerateKeys(T[] tables)
	{
		for (LocalSchema table : LocalSchema.values())
		{
			switch (table)
			{
				case Buildings:
				{
					setPrimaryKey(LocalSchema.Buildings.name(), "_id");
				}
				break;
				case LocalGateways:
				{
					// Gateway rows are scoped by building id, and all other tables by the gateway
					// serial number.
					setForeignKey(LocalSchema.LocalGateways.name(), "BuildingFK", buildingId);
					setPrimaryKey(LocalSchema.LocalGateways.name(), "_id");
				}
				break;
				default:
				{
					setForeignKey(table.name(), "GatewayFK", serialNumber);
					setPrimaryKey(table.name(), "_id");
				}
			}
		}
		
		// Generate keys for remote tables.
		for (T table : tables)
		{
			// "AllTables" gets no keys, so selects, updates and deletes against that name build no
			// WHERE clauses.
			if (!table.name().equals("AllTables"))
			{
				setForeignKey(table.name(), "GatewayFK", serialNumber);
				setPrimaryKey(table.name(), "_id");
			}
		}
	}
	
	private <T extends Enum<T> & DatabaseSchemaEnum> boolean createTableSchema(T table, String foreignKey, String foreignKeyType,
			String customKeyDefinition, String rowIdentifier, String rowIdentifierType, String primaryKey)
	{
		// The column order is: row identifier, then schema columns, then the foreign key column
		// and its constraint, then PRIMARY KEY. For example: "_id INTEGER", escaped columns,
		// "GatewayFK INTEGER", "FOREIGN KEY ...", "PRIMARY KEY (_id, GatewayFK)".
		ArrayList<String> columns = new ArrayList<String>();
		
		// Add the row identifier column first.
		columns.add(rowIdentifier + " " + rowIdentifierType);
		
		for (Enum<?> column : table.GetColumnEnums())
		{
			// "AllColumns" is not a real column, and the row identifier was already added with its
			// own type.
			if (!column.name().equals("AllColumns") && !column.name().equals(rowIdentifier))
			{
				String escapeChar = database.GetEscapeIdentifier();
				String formattedColumn = escapeChar + column.name() + escapeChar;
				
				columns.add(formattedColumn + " " + ((TableColumnsEnum) column).GetType().GetSQLiteType());
			}
		}
		
		// The foreign key is added only when its name, type and constraint are all given.
		// Buildings passes nulls and gets none.
		if (customKeyDefinition != null && foreignKey != null && foreignKeyType != null)
		{
			columns.add(foreignKey + " " + foreignKeyType);
			columns.add(customKeyDefinition);
		}
		
		columns.add("PRIMARY KEY (" + primaryKey + ")");
		
		return CreateTable(table.name(), columns.toArray(new String[columns.size()]));
	}
	
	/**
	 * Default constructor for LocalDatabaseHandler.
	 */
	public LocalDatabaseHandler()
	{

	}
	
	/**
	 * Constructs a handler with a database interface and key metadata.
	 *
	 * @param database the embedded database
	 * @param tables the schema tables
	 * @param serialNumber the serial number string
	 * @param buildingId the building identifier
	 */
	public <T extends Enum<T> & DatabaseSchemaEnum> LocalDatabaseHandler(EmbeddedDatabase database, T[] tables, String serialNumber,
			String buildingId)
	{
		this.database = database;
		this.serialNumber = serialNumber;
		this.buildingId = buildingId;
		
		// Keys are generated here, so a handler made with the default constructor has no keys and
		// no database until one is set.
		GenerateKeys(tables);
	}
	
	private <T extends Enum<T> & DatabaseSchemaEnum> void addMissingColumns(T table)
	{
		// Only adds columns. Existing columns are never dropped or retyped.
		for (Enum<?> column : table.GetColumnEnums())
		{
			if (!column.name().equals("AllColumns") && !database.CheckColumnExists(table.name(), column.name()))
			{
				database.AddColumn(table.name(), column.name(), ((TableColumnsEnum) column).GetType().GetSQLiteType());
			}
		}
	}
	
	private void setPrimaryKey(String table, String id)
	{
		primaryKeys.put(table, id);
	}
	
	private void setForeignKey(String table, String id, String key)
	{
		// A null key value registers no foreign key, so rows of that table are matched by primary
		// key only.
		if (table == null || key == null)
		{
			return;
		}
		
		foreignKeys.put(table, new AbstractMap.SimpleEntry<String, String>(id, key));
	}
	
	private <T extends Enum<T> & DatabaseSchemaEnum> void ensureTables(T[] tables)
	{
		for (T table : tables)
		{
			if (!table.name().equals("AllTables"))
			{
				if (!database.CheckTableExists(table.name()))
				{
					createTableSchema(table, "GatewayFK", "INTEGER", "FOREIGN KEY (GatewayFK) REFERENCES " + localGatewaysTable + "(_id)",
							"_id", "INTEGER", "_id" + ", GatewayFK");
				}
				else
				{
					addMissingColumns(table);
				}
			}
		}
	}
	
	/**
	 * Builds equality clauses with quoted values. For example, id 5 on a gateway table gives
	 * "_id='5'" and "GatewayFK='<serial>'".
	 */
	private String[] buildWhereClauses(String table, long id)
	{
		ArrayList<String> whereClauses = new ArrayList<String>();
		
		if (primaryKeys.containsKey(table))
		{
			whereClauses.add(primaryKeys.get(table) + "='" + id + "'");
		}
		
		if (foreignKeys.containsKey(table))
		{
			whereClauses.add(foreignKeys.get(table).getKey() + "='" + foreignKeys.get(table).getValue() + "'");
		}
		
		return whereClauses.toArray(new String[whereClauses.size()]);
	}
	
	/**
	 * Finalizes a transaction created by {@link #StartTransaction()}.
	 *
	 * @param transactionHandle the transaction handle
	 * @return true if the transaction committed successfully
	 */
	public boolean CompleteTransaction(int transactionHandle)
	{
		return database.CompleteTransaction(transactionHandle);
	}
	
	/**
	 * Creates a table with the specified name and column definitions.
	 *
	 * @param name the table name
	 * @param columns the column definitions
	 * @return true if the table was created successfully
	 */
	public boolean CreateTable(String name, String[] columns)
	{
		return database.CreateTable(name, columns);
	}
	
	/**
	 * Deletes rows matching the primary key and foreign key constraints.
	 *
	 * @param table the table name
	 * @param id the row ID
	 * @return the number of rows deleted
	 */
	public int Delete(String table, long id)
	{
		String[] clauses = buildWhereClauses(table, id);
		// With no clauses, nothing is deleted, rather than the whole table.
		if (clauses.length > 0)
		{
			return database.Delete(table, clauses);
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Returns the foreign key column name for the provided table.
	 *
	 * @param table the table name
	 * @return the foreign key column name, or null
	 */
	public String ForeignKey(String table)
	{
		return foreignKeys.containsKey(table) ? foreignKeys.get(table).getKey() : null;
	}
	
	/**
	 * Returns the primary key column name for the provided table.
	 *
	 * @param table the table name
	 * @return the primary key column name, or null
	 */
	public String PrimaryKey(String table)
	{
		return primaryKeys.containsKey(table) ? primaryKeys.get(table) : null;
	}
	
	/**
	 * Sets the backing embedded database implementation.
	 *
	 * @param database the embedded database
	 */
	public void SetDatabaseInterface(EmbeddedDatabase database)
	{
		this.database = database;
	}
	
	/**
	 * Starts a transaction against the embedded database.
	 *
	 * @return a transaction handle
	 */
	public int StartTransaction()
	{
		return database.StartTransaction();
	}
	
	/**
	 * Updates a single column for the matching row.
	 *
	 * @param table the table name
	 * @param column the column name
	 * @param id the row ID
	 * @param data the value to set
	 * @return the number of rows updated
	 */
	public int Update(String table, String column, long id, String data)
	{
		HashMap<String, String> rowData = new HashMap<String, String>();
		rowData.put(column, data);
		
		String[] clauses = buildWhereClauses(table, id);
		// With no key clauses, nothing is updated, rather than the whole table.
		if (clauses.length > 0)
		{
			return database.Update(table, rowData, clauses);
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Updates a row if it exists, or inserts it if missing.
	 *
	 * @param table the table name
	 * @param column the column name
	 * @param id the row ID
	 * @param data the value to set
	 * @return the number of rows affected
	 */
	public int UpdateOrInsert(String table, String column, long id, String data)
	{
		// Update first. When no row matched, insert a key-only row and update it. If the insert
		// adds nothing, the first update's result is returned.
		int updated = Update(table, column, id, data);
		
		if (updated <= 0)
		{
			if (Insert(table, id) > 0)
			{
				return Update(table, column, id, data);
			}
		}
		
		return updated;
	}
}
