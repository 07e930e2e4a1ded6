package com.teltavex.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import com.teltavex.interfaces.DynamicGridAdapterInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a DynamicGridView: holds the items in their current order and moves an item when
 * the grid reorders it. Subclasses supply getView.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

	private final ArrayList<Object> mItems = new ArrayList<>();
	private final int mColumnCount;

	protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		if (items != null) {
			mItems.addAll(items);
		}
		mColumnCount = columnCount;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Takes the item out at originalPosition and puts it back at newPosition, so the items in
	 * between shift by one. For example, moving 0 to 2 turns [a, b, c] into [b, c, a].
	 */
	@Override
	public void reorderItems(int originalPosition, int newPosition) {
		if (originalPosition < 0 || originalPosition >= mItems.size()
				|| newPosition < 0 || newPosition >= mItems.size()) {
			return;
		}
		mItems.add(newPosition, mItems.remove(originalPosition));
		updateViewWithPosition(mItems, originalPosition, newPosition);
	}

	@Override
	public boolean canReorder(int position) {
		return true;
	}

	@Override
	public int getColumnCount() {
		return mColumnCount;
	}

	/**
	 * Called after an item moved, with the items already in their new order, to refresh the views
	 * of the positions from originalPosition to targetPosition.
	 */
	protected void updateViewWithPosition(ArrayList<Object> items, int originalPosition, int targetPosition) {
		notifyDataSetChanged();
	}

	/**
	 * Hook for asking the user to save the new order. Nothing here calls it.
	 */
	public void ShowDialog() {
	}
}
