/*
 * Hooks for a reorderable grid adapter: moving an item, per-position permission and column count.
 */
package com.teltavex.interfaces;

public interface DynamicGridAdapterInterface {

    public void reorderItems(int originalPosition, int newPosition);

    public boolean canReorder(int pos);

    public int getColumnCount();

}
