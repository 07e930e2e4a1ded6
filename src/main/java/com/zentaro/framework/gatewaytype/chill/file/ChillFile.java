/*
 * Holds a fixed set of 24 file items on one connection and finds out which of them changed on the
 * gateway.
 */
package com.zentaro.framework.gatewaytype.chill.file;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.file.File;
import com.zentaro.framework.file.interfaces.QueryFileStatusChangeCallback;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.FileSystem;

public class ChillFile extends File {
    private final Communication communication;

    public ChillFile(Communication communication) {
        this.communication = communication;
        // IDs run 0 through 23, and every item shares this connection.
        for (int i = 0; i < 24; i++) {
            file_items.put(i, new ChillFileItem(i, this.communication));
        }
    }

    @Override
    public boolean QueryFileStatusChange(QueryFileStatusChangeCallback callback) {
        // Only the Hash column is fetched. The detector records each item's hash while it is being
        // built, before the command is sent, so a later difference marks a changed file.
        DatabasePayloadClient<ChillGatewaySchema, FileSystem> payload = new DatabasePayloadClient<ChillGatewaySchema, FileSystem>()
                .Select(ChillGatewaySchema.FileSystem, FileSystem.Hash, 65535);
        return this.communication.Database().DatabaseCommand(payload, new DatabaseResultAdapter(new FileChangeDetector(file_items.values(), callback)));
    }
}
