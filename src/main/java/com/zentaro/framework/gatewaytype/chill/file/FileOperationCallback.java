/*
 * Single-method callback through which the file adapters receive a response and a status.
 */
package com.zentaro.framework.gatewaytype.chill.file;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

interface FileOperationCallback {
    void onResult(IOResponse response, DatabaseStatus status);
}
