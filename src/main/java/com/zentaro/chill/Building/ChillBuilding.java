/*
 * Wraps the framework Building around an embedded database factory, refusing a null factory with a
 * RuntimeException before the Building constructor ever receives it.
 */
package com.zentaro.chill.Building;

import com.zentaro.framework.building.Building;
import com.zentaro.framework.database.interfaces.EmbeddedDatabaseFactory;

public class ChillBuilding extends Building{
    public ChillBuilding(EmbeddedDatabaseFactory embeddedDatabaseFactory){
        // requireFactory is called inside the super call because no statement may run before it in
        // a Java constructor.
        super(0, requireFactory(embeddedDatabaseFactory));
    }

    // The factory is checked before the Building constructor receives it
    private static EmbeddedDatabaseFactory requireFactory(EmbeddedDatabaseFactory embeddedDatabaseFactory){
        if(embeddedDatabaseFactory == null){
            throw new RuntimeException("Failed to provide EmbeddedDatabaseFactory.");
        }
        return embeddedDatabaseFactory;
    }
}
