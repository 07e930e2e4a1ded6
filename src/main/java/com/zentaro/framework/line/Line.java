/*
 * Registry of line items keyed by each item's own GetID value, holding a Communication alongside.
 * Iteration walks the stored items in HashMap order, which is not sorted by ID.
 */
package com.zentaro.framework.line;

import com.zentaro.framework.communication.Communication;

import java.util.HashMap;
import java.util.Iterator;

public class Line implements Iterable<LineItem> {

	protected HashMap<Integer, LineItem> line_items;
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD", justification = "Reserved for future use.")
	protected Communication communication;

	public Line(Communication communication) {
		
		this.line_items = new HashMap<Integer, LineItem>();
		this.communication = communication;
		
	}

	public LineItem ByID(int line_ID) {

		// Returns null when no item is stored under that ID.
		return this.line_items.get( line_ID );

	}

	public void SetLineItem(LineItem li) {

		// An item whose class keeps the base GetID, which returns -1, is stored under key -1, so
		// two such items overwrite each other.
		this.line_items.put( li.GetID(), li );

	}

	@Override
	public Iterator<LineItem> iterator() {

		return line_items.values().iterator();

	}

}
