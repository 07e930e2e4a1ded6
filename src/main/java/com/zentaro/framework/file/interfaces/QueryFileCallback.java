package com.zentaro.framework.file.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.file.FileHolder;
import com.zentaro.framework.transport.IOResponse;

public interface QueryFileCallback {
	/** Return the result of the associated query. Expect <code>null</code> in FileHolder if <code>io_status</code> is not <code>HAS_DATA</code>.
	 * @param io_status
	 * @param fileholder
	 * @param db_status
	 */
	public abstract void MethodToCallback (IOResponse io_status, FileHolder fileholder, DatabaseStatus db_status);
}
