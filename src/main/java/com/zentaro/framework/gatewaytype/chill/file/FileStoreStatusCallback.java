/*
 * Reports the end of a file store. It keeps the data update's status unless the hash update
 * returns a status other than SYNCHRONISED, which then replaces it.
 */
package com.zentaro.framework.gatewaytype.chill.file;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.file.interfaces.StoreFileItemCallback;
import com.zentaro.framework.transport.IOResponse;

final class FileStoreStatusCallback implements FileOperationCallback {
    private final StoreFileItemCallback callback;
    private DatabaseStatus status;

    public FileStoreStatusCallback(StoreFileItemCallback callback, DatabaseStatus status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public final void onResult(IOResponse response, DatabaseStatus status) {
        if (status != DatabaseStatus.SYNCHRONISED) {
            this.status = status;
        }
        callback.MethodToCallback(response, this.status);
    }
}
