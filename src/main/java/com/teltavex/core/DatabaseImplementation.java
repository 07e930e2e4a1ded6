/*
 * Hands out two LocalDatabase instances: one backed by a named file and one in memory with no file
 * name. Each is built lazily on first request and then shared by every factory instance, because
 * the fields are static.
 */
package com.teltavex.core;

import android.content.Context;

import com.zentaro.framework.database.interfaces.EmbeddedDatabase;
import com.zentaro.framework.database.interfaces.EmbeddedDatabaseFactory;

public class DatabaseImplementation implements EmbeddedDatabaseFactory 
{
	private final Context context;
	private static EmbeddedDatabase cached_database = null;
	private static EmbeddedDatabase in_memory_database = null;

	public DatabaseImplementation(Context context) 
	{
		this.context = context;	
	}

	@Override
	public EmbeddedDatabase GetCachedDatabase() 
	{
		return getCachedDatabase(this.context);
	}

	@Override
	public EmbeddedDatabase GetMemoryDatabase() 
	{
		return getInMemoryDatabase(this.context);
	}

	/**
	 * Static synchronization makes concurrent first calls build only one instance; the context is
	 * used only by that first call.
	 */
	private synchronized static EmbeddedDatabase getCachedDatabase(Context context)
	{
		if(cached_database == null)
		{
			cached_database = new LocalDatabase(context, true);
		}

		return cached_database;
	}

	private synchronized static EmbeddedDatabase getInMemoryDatabase(Context context)
	{
		if(in_memory_database == null)
		{
			in_memory_database = new LocalDatabase(context, false);
		}

		return in_memory_database;
	}
}
