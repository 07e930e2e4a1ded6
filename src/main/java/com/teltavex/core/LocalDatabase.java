package com.teltavex.core;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentaro.framework.database.interfaces.EmbeddedDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Generic SQLite store with no fixed schema. Tables and columns are created at runtime through
 * CreateTable and AddColumn, which is why onCreate and onUpgrade are empty.
 */
@SuppressWarnings("deprecation")
class LocalDatabase extends SQLiteOpenHelper implements EmbeddedDatabase
{
	private static final String DATABASE_NAME = "chill_db_implementation.db";
	private static final String ESCAPE_IDENTIFIER = "`";
	private static final int MAX_TRANSACTIONS = 200;

	private SQLiteDatabase database;

	private HashSet<Integer> transaction_ids = new HashSet<Integer>();
	private Lock lock = new ReentrantLock();

	private static final int DATABASE_VERSION = 1;

	public LocalDatabase(Context context, boolean cached) 
	{
		// A null name makes SQLiteOpenHelper open an in-memory database.
		super(context, cached ? DATABASE_NAME : null, null, DATABASE_VERSION);

		// The database is opened eagerly, so every method can use this.database without checking
		// for null.
		Open();

	}

	// OnOpen - This method will open the connection to the database
	public void Open()
	{
		this.database = this.getWritableDatabase();
	}

	// OnClose - This method will close the database
	@Override
	public void close() 
	{
		this.database.close();
	}

	// OnCreate - USED TO CREATE THE DATABASE
	@Override
	public void onCreate(SQLiteDatabase database) 
	{
	}

	// OnUpgrade - USED TO UPDATE THE DATABASE
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}

	// CheckTableExists - This method will check to see if the table already exists.
	// @param - Takes in only the table_name
	// @return - returns a boolean if exists...
	@Override
	public boolean CheckTableExists(String table_name) 
	{
		boolean table_exists = false;
		try
		{
			// The table name is bound as a parameter here, not spliced into the SQL.
			Cursor cursor = this.database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { table_name });
			if (cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					cursor.close();
					table_exists = true;
				}
				else
				{
					cursor.close();
				}
			}
			else
			{
				table_exists = false;        
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return table_exists;
	}

	// CheckColumnExists - This method will check to see if a specific column already exists.
	// @param - Passes in the table name and the column name
	// @return - Returns true or false if the column exists by inspecting the column index when doing a raw query
	@Override
	public boolean CheckColumnExists(String table_name, String column_name) 
	{
		boolean column_exists = false;

		Cursor cursor = null;

		try 
		{
			// LIMIT 0 returns the column metadata without reading any rows.
			cursor = this.database.rawQuery("SELECT * FROM " + EscapeString(table_name) + " LIMIT 0", null);
			if (cursor != null && cursor.getColumnIndex(column_name) != -1) 
			{
				column_exists = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return column_exists;
	}

	// CreateTable - this method is used for creating a table.
	// @ param - Passes in the table name and a string array of column names and types
	// @return - returns true or false if the table was creates successfully.
	@Override
	public boolean CreateTable(String table, String[] column_definitions) 
	{
		// column_definitions must hold at least one entry; an empty array throws, and the method
		// returns false. The definitions are inserted verbatim, and only the table name is quoted.
		boolean table_created = false;

		//Assign this in a try block
		try
		{
			//Create the StringBuffer
			StringBuffer sql_statement = new StringBuffer();

			//Begin the create statement
			sql_statement.append("CREATE TABLE " + EscapeString(table) + " ( " + column_definitions[0]);

			//Loop through the columns that need to be added
			for(int i = 1; i < column_definitions.length; i++)
			{
				sql_statement.append(", " + column_definitions[i]);
			}

			//End the SQL Statement
			sql_statement.append(" );");

			//Execute the SQL statement!
			this.database.execSQL(sql_statement.toString());

			//Check to see if it actually worked!
			table_created = this.CheckTableExists(table);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		//Return this value, which will show us our success or failure
		return table_created;
	}

	// Delete - this method takes the table you want to delete, and the conditions you wish to delete by.
	// @param - string table name and an array of delete conditions
	// @return - int status code
	@Override
	public int Delete(String table, String[] conditions) 
	{
		int delete = 0;

		try
		{
			// Returns the number of deleted rows, or -1 on an exception. Empty conditions give an
			// empty WHERE clause, which deletes every row.
			delete = this.database.delete(EscapeString(table), GenerateWhereClause(conditions), null);
		}
		catch(Exception e)
		{
			delete = -1;
			e.printStackTrace();
		}

		return delete;
	}

	// Insert - this method is used for inserting a row.
	// @param - string table name and a Hashmap of key value pairs ( aka column names to values )
	// @return - int status code
	@Override
	public int Insert(String table, Map<String, String> values) 
	{
		int insert = 0;

		try
		{    
			// The row id is cast to int. -1 means failure, whether it comes from SQLite or from
			// the catch.
			insert = (int) this.database.insert(EscapeString(table), null, ConvertHashMapToContentValues(values));
		}
		catch(Exception e)
		{
			insert = -1;
			e.printStackTrace();
		}

		return insert;
	}

	// Select - this method is used for reading from the local database.
	// @param - table name to read from, a row index to reference in the returning hash (long), columns to return, and where clause
	// @return - Hash map of Hash maps
	// Example: [index, [column, value]]
	@SuppressLint("UseSparseArrays")
	@Override
	public Map<Long, Map<String, String>> Select(String table, String row_index, String[] resultant_columns, String[] conditions) 
	{
		HashMap<Long, Map<String, String>> result_map;
		Cursor cursor = null;

		try
		{
			result_map = new HashMap<Long, Map<String, String>>();

			// The conditions are raw SQL with no bound arguments, and the selected columns are
			// quoted. row_index is also selected so that each row can be keyed by it.
			cursor =  this.database.query(EscapeString(table), AppendRowIndexToColumnsArray(resultant_columns, row_index), GenerateWhereClause(conditions), null, null, null, null);

			if (cursor.moveToFirst()) 
			{
				while (!cursor.isAfterLast()) 
				{
					// A value of row_index that appears twice overwrites the earlier row in the
					// map.
					long row = cursor.getLong(cursor.getColumnIndex(row_index));

					result_map.put(row, new HashMap<String, String>());

					for (String column_name : resultant_columns)
					{
						// Every value is read back as a string, whatever the column type.
						result_map.get(row).put(column_name, cursor.getString(cursor.getColumnIndex(column_name)));
					}

					cursor.moveToNext();
				}
			} 

			cursor.close();
		}
		catch(Exception e)
		{
			if (cursor != null)
			{
				cursor.close();
			}
			result_map = new HashMap<Long, Map<String, String>>();
			e.printStackTrace();					
		}

		return result_map;
	}

	// Update - this method is used for updating fields in a table
	// @param - string table name, hash map of key value pairs, conditions to update by
	// @return - int status code
	@Override
	public int Update(String table, Map<String, String> values, String[] conditions) 
	{
		int update = 0;

		try
		{    
			update = this.database.update(EscapeString(table), ConvertHashMapToContentValues(values), GenerateWhereClause(conditions), null);
		}
		catch(Exception e)
		{
			update = -1;
			e.printStackTrace();
		}

		return update;
	}

	// GenerateWhereClause - this method is used for formatting where clauses
	// @param - string array of conditions
	// @return - string representation of where clause
	private String GenerateWhereClause(String[] conditions)
	{
		// For example, ["a=1","b=2"] becomes "a=1 AND b=2 AND ", and removing 4 characters leaves
		// "a=1 AND b=2 ". An empty array gives "".
		StringBuffer where_clause = new StringBuffer();

		for(String condition : conditions)
		{
			where_clause.append(condition + " AND ");
		}

		if (conditions.length > 0)
		{
			where_clause.delete(where_clause.length() - 4, where_clause.length());
		}

		return where_clause.toString();
	}

	// AppendRowIndexToColumnsArray - this method is used for returning a string array of columns names for a query local database query
	// @param - String array of the previous set and a string row index column
	// @return - the generated list
	private String[] AppendRowIndexToColumnsArray(String[] resultant_columns, String row_index)
	{
		// For example, columns {name} with row_index id become {`name`, `id`}.
		String[] result_columns = new String[resultant_columns.length + 1];

		System.arraycopy(resultant_columns, 0, result_columns, 0, resultant_columns.length);

		result_columns[resultant_columns.length] = row_index;

		for(int i = 0; i < result_columns.length; i++)
		{
			result_columns[i] = EscapeString(result_columns[i]);
		}

		return result_columns;
	}

	// ConvertHashMapToContentValues - this method is used for creating a content values object from a Hashmap
	// @param - Hashmap to be converted to Content Values
	// @return - Content Values
	private ContentValues ConvertHashMapToContentValues(Map<String, String> values)
	{
		ContentValues content_values = new ContentValues();

		Iterator<String> map_iterator = values.keySet().iterator();

		while(map_iterator.hasNext())
		{
			String key = map_iterator.next();

			// Keys are quoted because ContentValues keys are used as column names.
			content_values.put(EscapeString(key), values.get(key));
		}

		return content_values;
	}

	@Override
	public int StartTransaction() 
	{
		int transaction_id = -1;

		this.lock.lock();
		try 
		{
			// Find the first available transaction id
			for(int i = 0; i < MAX_TRANSACTIONS; i++)
			{
				if(!this.transaction_ids.contains(i))
				{
					transaction_id = i;
					this.transaction_ids.add(i);

					break;
				}
			}
		} 
		finally
		{
			this.lock.unlock();
		}

		// If we have a free transaction start the actual transaction. This is done outside the
		// lock: beginTransaction waits while another thread holds a transaction, and that thread
		// needs the lock to complete it.
		if(transaction_id != -1)
		{
			// Each id begins its own nested SQLite transaction, so each one needs a matching
			// CompleteTransaction.
			this.database.beginTransaction();
		}

		return transaction_id;
	}

	@Override
	public boolean CompleteTransaction(int transaction_id) 
	{
		boolean found_transaction = false;

		this.lock.lock();

		try 
		{
			// If we have this transaction id registered with the database continue
			if(this.transaction_ids.contains(transaction_id))
			{
				// De-register the transaction
				found_transaction = this.transaction_ids.remove(transaction_id);
			}
		}
		finally
		{
			this.lock.unlock();
		}

		// If we are in a transaction process commit and end (outside the lock, see
		// StartTransaction)
		if(found_transaction && this.database.inTransaction())
		{
			this.database.setTransactionSuccessful();
			this.database.endTransaction();
		}

		return found_transaction;
	}

	@Override
	public boolean AddColumn(String table, String column,
			String column_definition) 
	{
		boolean column_added = false;

		try
		{
			// column_definition is appended verbatim after the quoted column name.
			StringBuffer sql_statement = new StringBuffer("ALTER TABLE " + EscapeString(table) + " ADD COLUMN " + EscapeString(column) + " " + column_definition);
			this.database.execSQL(sql_statement.toString());
			column_added = this.CheckColumnExists(table, column);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return column_added;
	}

	@Override
	public String GetEscapeIdentifier() 
	{
		return ESCAPE_IDENTIFIER;
	}

	private String EscapeString(String string)
	{
		// Wraps a name in backticks, so users becomes `users`.
		return ESCAPE_IDENTIFIER + string + ESCAPE_IDENTIFIER;
	}
}
