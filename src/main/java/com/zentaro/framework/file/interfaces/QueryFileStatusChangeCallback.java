package com.zentaro.framework.file.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.file.FileItem;
import com.zentaro.framework.transport.IOResponse;

public interface QueryFileStatusChangeCallback {
	/** Return the result of the associated query. Expect <code>null</code> in updated_items if <code>io_status</code> is not <code>HAS_DATA</code>.
	 * @param io_status
	 * @param updated_items
	 * @param db_status
	 */
	public abstract void MethodToCallback (IOResponse io_status, FileItem[] updated_items, DatabaseStatus db_status);
}
