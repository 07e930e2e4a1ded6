/*
 * Completes a single-file query. On failure the caller gets a null file holder. On success the
 * holder comes from the item's GetFile, which carries the VALID or CORRUPTED verdict, and the
 * response is passed through unchanged.
 */
package com.zentaro.framework.gatewaytype.chill.file;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.file.FileItem;
import com.zentaro.framework.file.interfaces.QueryFileCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class FileItemQueryCallback implements FileOperationCallback {
    private final QueryFileCallback callback;
    private final FileItem item;

    public FileItemQueryCallback(QueryFileCallback callback, FileItem item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void onResult(IOResponse response, DatabaseStatus status) {
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.MethodToCallback(response, null, status);
        } else {
            callback.MethodToCallback(response, item.GetFile(), status);
        }
    }
}
