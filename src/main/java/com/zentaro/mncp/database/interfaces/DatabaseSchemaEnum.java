/*
 * Contract for schema enums: database index, auto-insert flag, column enums and commit-counter
 * enum.
 */
package com.zentaro.mncp.database.interfaces;

public interface DatabaseSchemaEnum
{
	public boolean AutoInsert();
	
	public Enum< ? extends TableColumnsEnum>[] GetColumnEnums();
	
	public Enum< ? extends TableColumnsEnum> GetCommitCounterEnum();
	
	public int GetIndex();
}
