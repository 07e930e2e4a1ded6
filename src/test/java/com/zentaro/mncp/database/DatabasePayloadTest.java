package com.zentaro.mncp.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.enums.ErrorResponseCodes;
import com.zentaro.mncp.database.enums.ServerParsingResponseCodes;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Group;
import com.zentaro.mncp.database.exceptions.ColumnLengthInvalid;
import com.zentaro.mncp.database.exceptions.RowDoesNotExist;
import com.zentaro.mncp.database.exceptions.TableDoesNotExist;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.AbstractMap.SimpleEntry;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.ToIntFunction;

import org.junit.Test;

/**
 * Database requests (8-byte header: command, table, version, DATA/CMT flags + column position,
 * row; then the body) and the parsing of the gateway's replies (version, flags, code, ...).
 */
public class DatabasePayloadTest {
    private static final int VERSION = 3, ROWS = 64;
    private final Schema<ChillGatewaySchema> schema = new Schema<>(ChillGatewaySchema.values());
    private final DatabasePayloadClient<ChillGatewaySchema, Device> client = new DatabasePayloadClient<>(schema);

    /** As ShowTables/DescribeTable would leave it: Device (version 3, 64 rows), Group (1, 2 rows). */
    public DatabasePayloadTest() {
        LinkedHashMap<Integer, Integer> tables = new LinkedHashMap<>();
        tables.put(ChillGatewaySchema.Device.GetIndex(), VERSION);
        tables.put(ChillGatewaySchema.Group.GetIndex(), 1);
        schema.CreateTables(tables);
        describe(ChillGatewaySchema.Device, ROWS, Device.values(), d -> d == Device.Label || d == Device.DeviceLocation ? 20
                : d == Device.Scenes ? 16 : d == Device.ColumnStatus ? 3 : d == Device.Groups || d == Device.Status ? 2 : 1);
        describe(ChillGatewaySchema.Group, 2, Group.values(), g -> g == Group.Label ? 8 : 1);
    }

    /** Columns in ascending id, so a column's position equals its id. */
    private <C extends Enum<C> & TableColumnsEnum> void describe(ChillGatewaySchema table, int rows, C[] all, ToIntFunction<C> size) {
        LinkedHashMap<Integer, Map.Entry<Integer, ColumnType>> columns = new LinkedHashMap<>();
        for (C c : all) if (c.GetID() != 0x1FFF) columns.put(c.GetID(), new SimpleEntry<>(size.applyAsInt(c), c.GetType()));
        schema.UpdateTable(table, rows, new int[] {0, 0}, columns);
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    public void selectRequestBytes() {
        // Select=0, Device=0x09, version 3, CMT (0x20), Label is column position 16, row 5.
        assertArrayEquals(bytes(0x00, 0x09, 0, 3, 0x20, 0x10, 0, 5),
                client.Select(ChillGatewaySchema.Device, Device.Label, 5).GeneratePayload());
        // All columns: position 0x1FFF split over the low 5 bits of byte 4 and byte 5; all rows.
        assertArrayEquals(bytes(0x00, 0x09, 0, 3, 0x20 | 0x1F, 0xFF, 0xFF, 0xFF),
                client.Select(ChillGatewaySchema.Device, Device.AllColumns, 0xFFFF).GeneratePayload());
    }

    @Test
    public void updateRequestBytes() {
        // Update=1, DATA|CMT (0xA0); a String shorter than its column ends with one 0x00.
        assertArrayEquals(bytes(0x01, 0x09, 0, 3, 0xA0, 0x10, 0, 2, 'L', 'a', 'm', 'p', 0),
                client.Update(ChillGatewaySchema.Device, Device.Label, 2, "Lamp").GeneratePayload());
        // An unsigned int goes out in the column's 2 bytes, big-endian (Groups is position 3).
        assertArrayEquals(bytes(0x01, 0x09, 0, 3, 0xA0, 0x03, 0, 2, 0x01, 0x02),
                client.Update(ChillGatewaySchema.Device, Device.Groups, 2, 0x0102).GeneratePayload());
    }

    @Test
    public void requestsOutsideTheSchemaAreRefused() {
        expect(RowDoesNotExist.class, () -> client.Select(ChillGatewaySchema.Device, Device.Label, ROWS).GeneratePayload());
        expect(ColumnLengthInvalid.class, () -> client.Update(ChillGatewaySchema.Device, Device.Groups, 2, 70000).GeneratePayload());
        expect(ColumnLengthInvalid.class, () -> client.Update(ChillGatewaySchema.Device, Device.Label, 2, "A name of 21 letters.").GeneratePayload());
        // A table the gateway has not described yet: the sender then runs ShowTables/Describe.
        expect(TableDoesNotExist.class, () -> client.DescribeTable(ChillGatewaySchema.Scene).GeneratePayload());
    }

    private static void expect(Class<? extends RuntimeException> type, Runnable r) {
        try {
            r.run();
            fail("expected " + type.getSimpleName());
        } catch (RuntimeException e) {
            assertEquals(type, e.getClass());
        }
    }

    private DatabasePayloadServer<ChillGatewaySchema> reply(int... b) {
        return new DatabasePayloadServer<>(schema, ChillGatewaySchema.Device, bytes(b));
    }

    @Test
    public void selectReplyIsParsed() {
        // Version 3, DAT|CMT, code 0, counters 7 and 2, then row 5's Label up to its 0x00.
        DatabasePayloadServer<ChillGatewaySchema> r = reply(0, 3, 0xC0, 0, 0, 7, 0, 2, 'L', 'a', 'm', 'p', 0);
        assertTrue(r.ParseSelect(Device.Label, 5));
        assertArrayEquals(new int[] {7, 2}, r.GetCommitCounters());
        assertEquals("Lamp", DatabasePayloadServer.ByteArrayToString(r.GetSelectData().get(5).get(Device.Label.GetID()).getValue()));
    }

    @Test
    public void allRowsSelectFlagsColumnsByTheStatusBits() {
        // Group rows: ColumnStatus (bit i = column position i valid; bit 0 = row in use), Label,
        // IconID, GroupType. Row 0 all valid; row 1 in use with only IconID valid.
        DatabasePayloadServer<ChillGatewaySchema> r = new DatabasePayloadServer<>(schema, ChillGatewaySchema.Group,
                bytes(0, 1, 0xC0, 0, 0, 4, 0, 0, 0x0F, 'H', 'a', 'l', 'l', 0, 3, 1, 0x05, 0, 7, 0));
        assertTrue(r.ParseSelect(Group.AllColumns, 0xFFFF));
        Map<Integer, Map.Entry<Boolean, byte[]>> row0 = r.GetSelectData().get(0), row1 = r.GetSelectData().get(1);
        assertTrue(row0.get(Group.Label.GetID()).getKey());
        assertEquals("Hall", DatabasePayloadServer.ByteArrayToString(row0.get(Group.Label.GetID()).getValue()));
        assertTrue(row1.get(Group.ColumnStatus.GetID()).getKey());
        assertFalse(row1.get(Group.Label.GetID()).getKey());
        assertTrue(row1.get(Group.IconID.GetID()).getKey());
        assertArrayEquals(bytes(7), row1.get(Group.IconID.GetID()).getValue());
        assertFalse(row1.get(Group.GroupType.GetID()).getKey());
    }

    @Test
    public void tableStatusAsksForOneCounterOfOneTable() {
        // TableStatus=6, no CMT, column and row fields hold "all" and the counter index 0.
        assertArrayEquals(bytes(0x06, 0x09, 0, 3, 0x1F, 0xFF, 0, 0), client.TableStatus(ChillGatewaySchema.Device, 0).GeneratePayload());
        DatabasePayloadServer<ChillGatewaySchema> r = reply(0, 3, 0x80, 0, 0x09, 0x01, 0x05);
        assertTrue(r.ParseTableStatus(0));
        assertArrayEquals(new int[] {0x0105, -1}, r.GetTableStatusData().get(0x09));
        assertFalse(reply(0, 3, 0x80, 0, 0x0A, 0x01, 0x05).ParseTableStatus(0)); // another table's record
    }

    @Test
    public void badSelectRepliesAreRefused() {
        DatabasePayloadServer<ChillGatewaySchema> r = reply(0, 4, 0xC0, 0, 0, 7, 0, 2, 'L', 0);
        assertFalse(r.ParseSelect(Device.Label, 5));
        assertEquals(ServerParsingResponseCodes.TABLE_VERSION_DOES_NOT_MATCH, r.GetDetectedError());
        r = reply(0, 3, 0xC0, 0, 0, 7, 0, 2, 'L', 0, 0x55);
        assertFalse(r.ParseSelect(Device.Label, 5));
        assertEquals(ServerParsingResponseCodes.PAYLOAD_LENGTH_INVALID, r.GetDetectedError());
    }

    @Test
    public void writeRepliesCarryErrorLockOrCounters() {
        DatabasePayloadServer<ChillGatewaySchema> r = reply(0, 3, 0x10, 0x08); // ERR, row does not exist
        assertFalse(r.ParseUpdateInsertDeleteError());
        assertTrue(r.GetERR());
        assertEquals(ErrorResponseCodes.ROW_DOES_NOT_EXIST, r.GetErrorCode());
        r = reply(0xFF, 0xFF, 0x03, 0); // write lock granted: LOCK=3
        assertFalse(r.ParseUpdateInsertDeleteError());
        assertEquals(3, r.GetLock());
        r = reply(0, 3, 0x40, 0, 0x01, 0x00, 0, 9); // CMT: counters 256 and 9
        assertTrue(r.ParseUpdateInsertDeleteError());
        assertFalse(r.GetERR());
        assertArrayEquals(new int[] {256, 9}, r.GetCommitCounters());
    }
}
