/*
 * Second step of storing a file. After the file data update succeeds, it writes the precomputed
 * hash to the Hash column of the same file ID. The final outcome is then reported through
 * FileStoreStatusCallback.
 */
package com.zentaro.framework.gatewaytype.chill.file;

import com.zentaro.framework.database.Database;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.file.interfaces.StoreFileItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.FileSystem;

final class FileHashStoreCallback implements FileOperationCallback {
    private final int hash, fileId;
    private final StoreFileItemCallback callback;
    private final Database database;

    public FileHashStoreCallback(int hash, int fileId, StoreFileItemCallback callback, Database database) {
        this.hash = hash;
        this.fileId = fileId;
        this.callback = callback;
        this.database = database;
    }

    @Override
    public final void onResult(IOResponse response, DatabaseStatus status) {
        // A failed data update ends the store here, and the hash is never written.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.MethodToCallback(response, status);
            return;
        }
        DatabasePayloadClient<ChillGatewaySchema, FileSystem> payload = new DatabasePayloadClient<ChillGatewaySchema, FileSystem>()
                .Update(ChillGatewaySchema.FileSystem, FileSystem.Hash, fileId, hash);
        // The status from the data update travels with the new callback, so an unsynchronised
        // state from the first step is not lost.
        boolean queued = database.DatabaseCommand(payload, new DatabaseResultAdapter(new FileStoreStatusCallback(callback, status)));
        // If the hash update cannot be queued, the caller still gets one reply, as UNKNOWN_ERROR.
        if (!queued) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), status);
        }
    }
}
