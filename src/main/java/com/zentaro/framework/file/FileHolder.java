package com.zentaro.framework.file;

import com.zentaro.framework.file.enums.FileStatus;

public class FileHolder {

	private final FileStatus status;
	private final byte[] data;

	public FileHolder (FileStatus status, byte[] data) {
		this.status = status;
		// A defensive copy, so later changes to the caller's array do not reach the holder. null
		// becomes an empty array, so GetFile never returns null.
		if (data != null) {
			this.data = data.clone();
		}
		else {
			this.data = new byte[0];
		}
	}

	/** Get a copy of the file-contents stored in this holder.
	 * @return byte[]
	 */
	public byte[] GetFile () {
		// A fresh copy on every call, so callers cannot change the stored contents.
		return this.data.clone();
	}

	/** Get the status of this holder.
	 * @return FileStatus
	 */
	public FileStatus GetFileStatus () {
		return this.status;
	}
}
