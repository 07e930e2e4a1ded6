/*
 * Queries a list of file items one at a time and passes itself as each query's callback, so every
 * reply starts the next query. When the list runs out or a query fails, it reports the whole list
 * once to the status-change callback.
 */
package com.zentaro.framework.gatewaytype.chill.file;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.file.FileHolder;
import com.zentaro.framework.file.FileItem;
import com.zentaro.framework.file.interfaces.QueryFileCallback;
import com.zentaro.framework.file.interfaces.QueryFileStatusChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.ArrayList;
import java.util.Iterator;

final class FileStatusIterator implements QueryFileCallback {
    private final QueryFileStatusChangeCallback callback;
    private final ArrayList<FileItem> items;
    private final Iterator<FileItem> iterator;
    /**
     * Starts as the hash query's status. Any later status other than SYNCHRONISED replaces it, so
     * one unsynchronised reply marks the final report.
     */
    private DatabaseStatus status;

    public FileStatusIterator(QueryFileStatusChangeCallback callback, ArrayList<FileItem> items, DatabaseStatus status) {
        this.callback = callback;
        this.items = items;
        iterator = this.items.iterator();
        this.status = status;
    }

    private void notifyResult(IOResponse response) {
        callback.MethodToCallback(response, items.toArray(new FileItem[items.size()]), status);
    }

    @Override
    public final void MethodToCallback(IOResponse response, FileHolder file, DatabaseStatus status) {
        if (status != DatabaseStatus.SYNCHRONISED) {
            this.status = status;
        }
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // A failed query stops the chain but still reports every item in the list, including
            // items never queried.
            notifyResult(response);
            return;
        }

        if (!queryNext()) {
            notifyResult(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        }
    }

    public final boolean queryNext() {
        if (iterator.hasNext()) {
            // Returns whether the next query was sent. With nothing left, it reports success and
            // returns true.
            return iterator.next().QueryFile(this);
        }
        notifyResult(new IOResponse());
        return true;
    }
}
