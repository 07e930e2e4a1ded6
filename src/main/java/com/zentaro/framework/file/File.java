package com.zentaro.framework.file;

import com.zentaro.framework.file.interfaces.QueryFileStatusChangeCallback;

import java.util.HashMap;
import java.util.Iterator;

public class File implements Iterable<FileItem> {

	/**
	 * Keyed by file ID. HashMap gives no iteration order, so the iterator visits items in no
	 * defined order.
	 */
	protected HashMap<Integer, FileItem> file_items;

	public File () {
		file_items = new HashMap<Integer, FileItem>();
	}

	/** Get a FileItem by it’s ID.
	 * @param file_id
	 * @return FileItem or <code>null</code> if unknown
	 */
	public FileItem ByID (int file_id) {
		return file_items.get(file_id);
	}

	/** Query the status of all files known to the target-module.
	 * @param callback
	 * @return Whether the query was initiated.
	 */
	public boolean QueryFileStatusChange (QueryFileStatusChangeCallback callback) {
		return false;
	}

	@Override
	public Iterator<FileItem> iterator() {
		// This iterates the live values view. Calling remove() on it deletes the entry from
		// file_items.
		return file_items.values().iterator();
	}

}
