/*
 * Supplies embedded database instances, either a cached one or one held in memory.
 */
package com.zentaro.framework.database.interfaces;

public interface EmbeddedDatabaseFactory
{
	EmbeddedDatabase GetCachedDatabase();

	EmbeddedDatabase GetMemoryDatabase();
}
