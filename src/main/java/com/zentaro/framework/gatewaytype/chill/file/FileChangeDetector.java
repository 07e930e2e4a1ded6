/*
 * Finds which file items changed during a hash query, then fetches each changed item in turn.
 * Hashes are recorded per ID when the detector is built. After a successful reply, each item's
 * current hash is compared with its recorded one, and the changed items go to a
 * FileStatusIterator, which reports them to the status-change callback.
 */
package com.zentaro.framework.gatewaytype.chill.file;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.file.FileItem;
import com.zentaro.framework.file.interfaces.QueryFileStatusChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

final class FileChangeDetector implements FileOperationCallback {
    private final HashMap<Integer, Integer> cachedHashes = new HashMap<>();
    private final Collection<FileItem> items;
    private final QueryFileStatusChangeCallback callback;
    private final ArrayList<FileItem> changedItems = new ArrayList<>();

    public FileChangeDetector(Collection<FileItem> items, QueryFileStatusChangeCallback callback) {
        this.callback = callback;
        this.items = items;
        for (FileItem item : items) {
            cachedHashes.put(item.GetID(), item.GetHash());
        }
    }

    @Override
    public final void onResult(IOResponse response, DatabaseStatus status) {
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.MethodToCallback(response, new FileItem[0], status);
            return;
        }
        for (FileItem item : items) {
            // The recorded Integer is unboxed here, so this compares values, not references.
            if (cachedHashes.get(item.GetID()) != item.GetHash()) {
                changedItems.add(item);
            }
        }
        // With no changed items, queryNext reports success at once. A false result means the first
        // item's query could not be sent.
        boolean queried = new FileStatusIterator(callback, changedItems, status).queryNext();
        if (!queried) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new FileItem[0], status);
        }
    }
}
