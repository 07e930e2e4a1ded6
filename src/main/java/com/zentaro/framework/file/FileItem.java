package com.zentaro.framework.file;

import com.zentaro.framework.file.interfaces.QueryFileCallback;
import com.zentaro.framework.file.interfaces.StoreFileItemCallback;

/**
 * Object to enable access to files by ID.
 */
public class FileItem {

	public FileItem () { }
	
	/** Get the last file pushed to this FileItem.
	 * @return FileHolder
	 */
	public FileHolder GetFile () {
		return null;
	}

	/** The target-module caches files. This function returns the local hash of the cached file.
	 * @return File’s hash on the the target-module or -1 if there is no locally cached file.
	 */
	public int GetHash () {
		return -1;
	}

	/** Gets the file’s ID.
	 * @return int
	 */
	public int GetID () {
		return -1;
	}

	/** Refresh the FileHolder returned by GetFile().
	 * @param callback
	 * @return Whether the query was initiated
	 */
	public boolean QueryFile (QueryFileCallback callback) {
		return false;
	}

	/** Remove this file, i.e. the gateway will forget everything about this file. 
	 * @param callback Is passed on to Database.
	 * @return Whether the store was initiated.
	 */
	public boolean RemoveFile (StoreFileItemCallback callback) {
		return false;
	}

	/** Store a new file in the file_item, i.e. push this new file to the target-module.
	 * @param data Raw file data
	 * @param callback Is passed on to Database.
	 * @return Whether the store was initiated.
	 */
	public boolean StoreFile (byte[] data, StoreFileItemCallback callback) {
		return false;
	}
}
