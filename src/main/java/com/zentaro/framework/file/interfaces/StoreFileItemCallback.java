package com.zentaro.framework.file.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

public interface StoreFileItemCallback {
	/** Return the result of the associated removal/update-query.
	 * @param status
	 * @param db_status
	 */
	public abstract void MethodToCallback (IOResponse status, DatabaseStatus db_status);
}
