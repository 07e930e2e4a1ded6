/*
 * Represents one gateway file slot whose data, hash and status bits are read from the local
 * database row for its ID. GetFile decodes the stored byte text and checks it against the stored
 * hash. StoreFile sends the bytes and, once that succeeds, writes their hash as a second update.
 */
package com.zentaro.framework.gatewaytype.chill.file;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.file.FileHolder;
import com.zentaro.framework.file.FileItem;
import com.zentaro.framework.file.enums.FileStatus;
import com.zentaro.framework.file.interfaces.QueryFileCallback;
import com.zentaro.framework.file.interfaces.StoreFileItemCallback;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.FileSystem;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

public class ChillFileItem extends FileItem {
    private static final ChillGatewaySchema schema = ChillGatewaySchema.FileSystem;
    private final Communication communication;
    private final int fileId;

    public ChillFileItem(int fileId, Communication communication) {
        this.fileId = fileId;
        this.communication = communication;
    }

    @Override
    public FileHolder GetFile() {
        Integer status = MacoStringHandler.StringToInt(GetLocal(FileSystem.ColumnStatus));
        if (status == null) {
            return new FileHolder(FileStatus.VALID, new byte[0]);
        }

        // Both bits of mask 5 must be set before any data is read. Status 7 gives 5 and reads on;
        // status 6 gives 4 and returns an empty valid file, as a null status does.
        int bitOption = status & 5;
        if (bitOption < 5) {
            return new FileHolder(FileStatus.VALID, new byte[0]);
        }

        // The column holds decimal values joined by dots, so "1.2.255" becomes the bytes 1, 2 and
        // -1, because 255 wraps when cast. If any piece fails to parse, the buffer is empty
        // instead.
        String fileData = GetLocal(FileSystem.File);
        byte[] buffer;
        if (fileData == null || fileData.equals("")) {
            buffer = new byte[0];
        } else {
            String[] split = fileData.split(Pattern.quote("."));
            if (split == null || split.length == 0) {
                buffer = new byte[0];
            } else {
                ArrayList<Integer> valueList = new ArrayList<>();
                boolean parsed = true;
                for (String item : split) {
                    Integer value = MacoStringHandler.StringToInt(item);
                    if (value == null) {
                        parsed = false;
                        break;
                    }
                    valueList.add(value);
                }
                if (parsed) {
                    buffer = new byte[valueList.size()];
                    for (int i = 0; i < valueList.size(); i++) {
                        buffer[i] = (byte)((int)valueList.get(i));
                    }
                } else {
                    buffer = new byte[0];
                }
            }
        }

        // GetHash needs bits 0 and 1 of the status. With status 5 this method reads the data but
        // GetHash returns -1, so the file is CORRUPTED unless the computed hash is also -1.
        return GetHash() != computeHash(buffer) ? new FileHolder(FileStatus.CORRUPTED, buffer) : new FileHolder(FileStatus.VALID, buffer);
    }

    // 32-bit FNV-1a hash
    private static int computeHash(byte[] data) {
        final int OFFSET = 0x811C9DC5;
        final int PRIME = 0x1000193;
        int computed = OFFSET;
        // Masking with 0x00FF treats each byte as unsigned, so byte -1 is mixed in as 255. An
        // empty array returns the offset unchanged.
        for (byte datum : data) {
            computed = (computed ^ (0x00FF & ((int)datum))) * PRIME;
        }
        return computed;
    }

    @Override
    public int GetHash() {
        // Stays -1 when the status is missing, when it lacks either of its two low bits, or when
        // the hash text is absent or above 4294967295.
        int hash = -1;
        Integer status = MacoStringHandler.StringToInt(GetLocal(FileSystem.ColumnStatus));
        if (status != null) {
            int bitField = status & 3;
            if (bitField >= 3) {
                Long hashVal = MacoStringHandler.StringToLong(GetLocal(FileSystem.Hash));
                if (hashVal != null && hashVal <= ((1L << 32) - 1)) {
                    // intValue keeps the low 32 bits, so 4294967295 becomes -1 and any value above
                    // 2147483647 turns negative.
                    hash = hashVal.intValue();
                }
            }
        }
        return hash;
    }

    @Override
    public int GetID() {
        return fileId;
    }

    protected <C extends Enum<C> & TableColumnsEnum> String GetLocal(C column) {
        // Yields "" when either the row for this ID or the named column is absent from the local
        // result.
        Map<Integer, Map<String, String>> result = this.communication.Database().GetLocalIntIndex(schema, column, GetID());
        if (!result.containsKey(GetID())) {
            return "";
        } else if (!result.get(GetID()).containsKey(column.name())) {
            return "";
        } else {
            return result.get(GetID()).get(column.name());
        }
    }

    @Override
    public boolean QueryFile(final QueryFileCallback callback) {
        DatabasePayloadClient<ChillGatewaySchema, FileSystem> payload = new DatabasePayloadClient<ChillGatewaySchema, FileSystem>()
                .Select(ChillGatewaySchema.FileSystem, FileSystem.AllColumns, GetID());
        return this.communication.Database().DatabaseCommand(payload, new DatabaseResultAdapter(new FileItemQueryCallback(callback, this)));
    }

    @Override
    public boolean RemoveFile(StoreFileItemCallback callback) {
        return StoreFile(new byte[0], callback);
    }

    @Override
    public boolean StoreFile(byte[] data, StoreFileItemCallback callback) {
        // Null data, or data longer than 180 bytes, is refused with false before anything is sent.
        if (data == null || data.length > 180) {
            return false;
        }
        DatabasePayloadClient<ChillGatewaySchema, FileSystem> payload = new DatabasePayloadClient<ChillGatewaySchema, FileSystem>()
                .Update(ChillGatewaySchema.FileSystem, FileSystem.File, GetID(), data);
        // The hash is computed from the same bytes now but written only after the file update
        // succeeds.
        return this.communication.Database().DatabaseCommand(payload, new DatabaseResultAdapter(new FileHashStoreCallback(computeHash(data), GetID(), callback, this.communication.Database())));
    }
}
