/*
 * Stand-in gateway: test code, not part of the app. The lighting gateway the app drives (MNCP
 * frames over TCP port 5110) cannot be had here, so this plain loopback server takes its place and
 * lets the app's own client code run against it. It is built on the project's frame, codec and
 * schema classes behind a MINA acceptor, keeps all state in memory and answers from that state:
 * what is written is stored, reads return what is stored, DALI commands set the levels. Its bus
 * (DALI gear, rotary groups, simulated Wi-Fi access points) comes from bus.txt beside this file.
 */
package standin;

import com.zentaro.framework.mncp.MNCPCodecFactory;
import com.zentaro.framework.mncp.MNCPDebugger;
import com.zentaro.mncp.core.MNCPFrame;
import com.zentaro.mncp.core.MNCPFrameHeader;
import com.zentaro.mncp.core.enums.MNCPOptionsFieldNumber;
import com.zentaro.mncp.core.enums.MNCPSTRValues;
import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInGateway extends IoHandlerAdapter {
    public static final int PORT = 5110;
    /** The only article number the app accepts as a gateway. */
    public static final long ARTICLE = 9336462070000L;
    private static final int VERSION = 1;
    private static final byte[] FIRMWARE = {1, 0, 0};

    /** Row count and column sizes per table; "*" sizes every column not named. */
    private static final String[] LAYOUT = {
        "WLAN 1 ColumnStatus=4 MACAddress=6 SSID=34 BSSID=6 OTAServer=64 PassKey=64 *=2",
        "SoftAP 1 ColumnStatus=4 IPAddress=4 PassKey=64 SSID=34 URL=64 *=2",
        "TCP 1 ColumnStatus=4 *=2",
        "UART 1 ColumnStatus=4 Baudrate=4 *=1",
        "Network 1 ColumnStatus=4 StaticDNS=4 StaticGateway=4 StaticIP=4 StaticNetmask=4 *=2",
        "RemoteTerminal 1 ColumnStatus=4 Password=32 *=2",
        "Bus 1 ColumnStatus=4 CMDSequence=32 *=2",
        "NTP 1 ColumnStatus=4 Server=64 *=2",
        "Device 64 ColumnStatus=4 DALIDeviceType=2 MacoDeviceType=2 Groups=2 Scenes=16 EAN=8 Serial=8"
            + " Version=3 Status=2 Label=32 DeviceLocation=32 *=1",
        "Group 16 ColumnStatus=4 Label=32 IconID=2 *=1",
        "RotaryGroup 32 ColumnStatus=4 Label=32 IconID=2 *=1",
        "Scene 16 ColumnStatus=4 IconID=2 Label=32 *=1",
        "Gateway 1 ColumnStatus=4 Timestamp=8 Location=32 Label=32",
        "EventLog 16 ColumnStatus=4 Time=4 *=2",
        "FileSystem 24 ColumnStatus=4 Hash=4 File=182",
    };

    /** One gateway table: its layout, the stored cells and the two commit counters. */
    private static final class Table {
        final int index, rows;
        final TableColumnsEnum[] cols;
        final int[] size;
        final byte[][][] cells;
        final boolean[] used;
        int c0, c1;

        Table(ChillGatewaySchema schema, String[] spec) {
            index = schema.GetIndex();
            rows = Integer.parseInt(spec[1]);
            List<TableColumnsEnum> list = new ArrayList<>();
            for (Enum<? extends TableColumnsEnum> e : schema.GetColumnEnums())
                if (((TableColumnsEnum) e).GetType() != ColumnType.AllColumns) list.add((TableColumnsEnum) e);
            cols = list.toArray(new TableColumnsEnum[0]);
            size = new int[cols.length];
            for (int c = 0; c < cols.length; c++)
                for (int i = 2; i < spec.length; i++) {
                    String[] kv = spec[i].split("=");
                    if (kv[0].equals(((Enum<?>) cols[c]).name()) || (kv[0].equals("*") && size[c] == 0))
                        size[c] = Integer.parseInt(kv[1]);
                }
            cells = new byte[rows][cols.length][];
            used = new boolean[rows];
        }

        int pos(String column) {
            for (int c = 0; c < cols.length; c++) if (((Enum<?>) cols[c]).name().equals(column)) return c;
            throw new IllegalArgumentException(column);
        }
        byte[] get(int row, String column) {
            byte[] v = cells[row][pos(column)];
            return v == null ? new byte[0] : v;
        }
        int num(int row, String column) {
            int v = 0;
            for (byte b : get(row, column)) v = v << 8 | (b & 0xFF);
            return v;
        }
        void put(int row, String column, byte[] v) { cells[row][pos(column)] = v; used[row] = true; }
        void putNum(int row, String column, long v) {
            int c = pos(column);
            byte[] b = new byte[size[c]];
            for (int i = b.length - 1; i >= 0; i--, v >>= 8) b[i] = (byte) v;
            put(row, column, b);
        }
        void clear(int row) { used[row] = false; cells[row] = new byte[cols.length][]; }
        void changed() { c0 = (c0 + 1) & 0xFFFF; }
    }

    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final List<String> bus;
    private final EnumMap<ChillGatewaySchema, Table> tables = new EnumMap<>(ChillGatewaySchema.class);
    private final List<String[]> accessPoints = new ArrayList<>();
    private final Map<String, ByteArrayOutputStream> streams = new HashMap<>();
    private long serial;
    private byte[] adminPassword, serverPassword;
    private int dtr, selected = -1, scans;
    private long startupUntil;
    /** Set up mode (the hub's button pressed): the admin password is not asked for until a reboot. */
    private boolean setupMode;

    private StandInGateway(List<String> bus) {
        this.bus = bus;
        reset();
    }

    /** Starts on AndroidHost.GATEWAY:port with the bus from stubs/standin/bus.txt. */
    public static StandInGateway start(int port) throws IOException {
        InputStream in = StandInGateway.class.getResourceAsStream("bus.txt");
        if (in == null) return start(port, System.getProperty("user.dir") + "/stubs/standin/bus.txt");
        try (InputStream r = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = r.read(buf)) > 0; ) out.write(buf, 0, n);
            return start(port, Arrays.asList(out.toString("UTF-8").split("\r?\n")));
        }
    }

    /** Starts on AndroidHost.GATEWAY:port with the bus read from the given file. */
    public static StandInGateway start(int port, String busFile) throws IOException {
        return start(port, Files.readAllLines(Paths.get(busFile), StandardCharsets.UTF_8));
    }

    private static StandInGateway start(int port, List<String> busLines) throws IOException {
        StandInGateway g = new StandInGateway(busLines);
        g.acceptor.setReuseAddress(true);
        g.acceptor.getFilterChain().addLast("mncp", new ProtocolCodecFilter(new MNCPCodecFactory(new MNCPDebugger())));
        g.acceptor.setHandler(g);
        g.acceptor.bind(new InetSocketAddress(AndroidHost.GATEWAY, port));
        return g;
    }

    public void stop() {
        acceptor.unbind();
        acceptor.dispose(true);
    }

    // ---- read-only inspection for tests ----

    /** The stored value of a cell, or null when the row is not in use. */
    public synchronized byte[] cell(ChillGatewaySchema table, TableColumnsEnum column, int row) {
        Table t = tables.get(table);
        return t.used[row] ? t.get(row, ((Enum<?>) column).name()).clone() : null;
    }

    /** The actual level of the device at a short address (Device.Status[1]), or -1 without one. */
    public synchronized int level(int address) {
        Table d = tables.get(ChillGatewaySchema.Device);
        return d.used[address] ? d.get(address, "Status")[1] & 0xFF : -1;
    }

    /** Someone works a light at the wall: the device at a short address goes to this level. */
    public synchronized void setLevel(int address, int level) {
        Table d = tables.get(ChillGatewaySchema.Device);
        if (setLevel(d, address, level, level != 0)) d.c1 = (d.c1 + 1) & 0xFFFF;
    }

    /** The settings (0) and status (1) commit counters of a table. */
    public synchronized int[] counters(ChillGatewaySchema table) {
        return new int[] {tables.get(table).c0, tables.get(table).c1};
    }

    /** Wi-Fi scans the gateway has begun. */
    public synchronized int scans() { return scans; }

    public synchronized boolean adminPasswordSet() { return adminPassword.length > 0; }

    public synchronized boolean inSetupMode() { return setupMode; }

    /** Another phone stores this admin password (the app stores a PIN twice: "12341234"), or "" for none. */
    public synchronized void adminPassword(String password) { adminPassword = bytes(password); }

    /** The user presses the hub's button for set up mode (the phone then sees the hub's own Wi-Fi). */
    public synchronized void pressSetupButton() { setupMode = true; }

    public synchronized String wlanSsid() { return text(tables.get(ChillGatewaySchema.WLAN).get(0, "SSID")); }

    public synchronized String wlanPassKey() { return text(tables.get(ChillGatewaySchema.WLAN).get(0, "PassKey")); }

    // ---- the bus, driven by tests ----

    /** A person presses a rotary group's wall switch: its lights toggle, and IsSelected answers it until ClearSelected. */
    public synchronized void press(int rotaryGroup) {
        Table d = tables.get(ChillGatewaySchema.Device);
        List<Integer> lights = targets(d, 3, rotaryGroup);
        boolean on = false;
        for (int a : lights) on |= level(d, a) > 0;
        for (int a : lights) setLevel(d, a, on ? 0 : 254, !on);
        d.c1 = (d.c1 + 1) & 0xFFFF;
        selected = rotaryGroup;
    }

    // ---- state ----

    /** Fresh gateway: empty tables, no passwords, the bus as the data file describes it. */
    private void reset() {
        for (String line : LAYOUT) {
            String[] spec = line.split(" ");
            tables.put(ChillGatewaySchema.valueOf(spec[0]), new Table(ChillGatewaySchema.valueOf(spec[0]), spec));
        }
        adminPassword = new byte[0];
        serverPassword = new byte[0];
        setupMode = false;
        accessPoints.clear();
        Table dev = tables.get(ChillGatewaySchema.Device), rot = tables.get(ChillGatewaySchema.RotaryGroup);
        for (String raw : bus) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+", 8);
            switch (f[0]) {
                case "gateway": serial = Long.parseLong(f[1]); break;
                case "ap": accessPoints.add(f); break;
                case "rotary": {
                    int r = Integer.parseInt(f[1]);
                    rot.putNum(r, "Selected", 0);
                    rot.putNum(r, "IconID", 0);
                    rot.put(r, "Label", bytes(line.split("\\s+", 3)[2]));
                    break;
                }
                case "group": { // a DALI group (virtual switch or scene group) with its members
                    int g = Integer.parseInt(f[1]);
                    Table grp = tables.get(ChillGatewaySchema.Group);
                    grp.putNum(g, "IconID", 0);
                    grp.putNum(g, "GroupType", 0);
                    grp.put(g, "Label", bytes(line.split("\\s+", 4)[3]));
                    for (String a : f[2].split(",")) setGroup(dev, Integer.parseInt(a), g, true);
                    break;
                }
                case "scene": { // a scene of a group, every member at the given level
                    int n = Integer.parseInt(f[1]), g = Integer.parseInt(f[2]);
                    Table scn = tables.get(ChillGatewaySchema.Scene);
                    scn.putNum(n, "TargetGroup", g);
                    scn.putNum(n, "IconID", Integer.parseInt(f[4]));
                    scn.put(n, "Label", new byte[0]);
                    for (int a : members(dev, g)) dev.get(a, "Scenes")[n] = (byte) Integer.parseInt(f[3]);
                    break;
                }
                case "device": {
                    int a = Integer.parseInt(f[1]), type = Integer.parseInt(f[3]);
                    dev.putNum(a, "DALIDeviceType", 1 << (type < 8 ? 8 + type : type - 8));
                    dev.putNum(a, "MacoDeviceType", 0);
                    dev.putNum(a, "Groups", 0);
                    dev.putNum(a, "RotaryGroups", Integer.parseInt(f[2]));
                    byte[] scenes = new byte[16];
                    Arrays.fill(scenes, (byte) 0xFF);
                    dev.put(a, "Scenes", scenes);
                    dev.putNum(a, "EAN", 0);
                    dev.putNum(a, "Serial", serial * 100 + a + 1);
                    dev.put(a, "Version", FIRMWARE.clone());
                    dev.putNum(a, "FadeRateTime", 0x07);
                    dev.putNum(a, "MinLevel", Integer.parseInt(f[4]));
                    dev.putNum(a, "MaxLevel", Integer.parseInt(f[5]));
                    dev.putNum(a, "PowerOnLevel", 254);
                    dev.put(a, "Status", new byte[] {0, (byte) Integer.parseInt(f[6])});
                    dev.putNum(a, "SysFail", 254);
                    dev.putNum(a, "PhysicalMinLevel", 1);
                    dev.put(a, "Label", bytes(f[7]));
                    break;
                }
                default: throw new IllegalArgumentException("bus.txt: " + line);
            }
        }
    }

    // ---- MINA side ----

    @Override
    public synchronized void messageReceived(IoSession session, Object message) {
        byte[] raw = (byte[]) message;
        if (raw.length < 12 || raw[0] != 1 || raw[1] != 0) return; // only MNCP 1.0 is spoken
        MNCPFrame in = new MNCPFrame((byte) 1, (byte) 0);
        if (!in.SetMNCPFrame(raw) || !in.ValidateChecksum()) return;
        MNCPFrameHeader h = in.GetMNCPHeader();
        byte[] payload = in.GetMNCPPayload().GetRawPayload();
        byte[] sid = in.GetMNCPOptions().GetOptionsFrame(MNCPOptionsFieldNumber.STREAM_IDENTIFIER);
        byte[] admin = in.GetMNCPOptions().GetOptionsFrame(MNCPOptionsFieldNumber.ADMINISTATOR_PASSWORD);
        byte[] serialOpt = in.GetMNCPOptions().GetOptionsFrame(MNCPOptionsFieldNumber.SERVER_SERIAL_NUMBER);
        if (serialOpt != null && number(serialOpt) != serial) {
            reply(session, h, MNCPSTRValues.NORMAL, true, new byte[] {1}, null); // SERIAL_NUMBER_MISMATCH
            return;
        }
        if (admin != null && !setupMode && !Arrays.equals(admin, adminPassword)) {
            reply(session, h, MNCPSTRValues.NORMAL, true, new byte[] {15}, null); // INVALID_ADMINISTRATOR_PASSWORD
            return;
        }
        // Write streams: gather START / DATA_WAITING chunks, answer each with DATA_REQUEST, act on STOP.
        int str = h.GetSTR();
        if (str != 0) {
            if (sid == null || sid.length == 0) { // MISSING_STREAM_IDENTIFIER
                reply(session, h, MNCPSTRValues.NORMAL, true, new byte[] {8}, null);
                return;
            }
            String key = session.getId() + ":" + sid[0];
            if (str == MNCPSTRValues.START.value) streams.put(key, new ByteArrayOutputStream());
            ByteArrayOutputStream buf = str == MNCPSTRValues.ABORT.value ? null : streams.get(key);
            if (buf == null || (str != 1 && str != 2 && str != 4)) {
                streams.remove(key);
                if (str != MNCPSTRValues.ABORT.value) reply(session, h, MNCPSTRValues.NORMAL, true, new byte[] {13}, null);
                return; // STREAM_NOT_FOUND, or the client gave the stream up
            }
            buf.write(payload, 0, payload.length);
            if (str != MNCPSTRValues.STOP.value) {
                reply(session, h, MNCPSTRValues.DATA_REQUEST, false, new byte[0], sid);
                return;
            }
            payload = streams.remove(key).toByteArray();
        }
        byte[] out;
        switch (h.GetPayloadType()) {
            case 0: out = discovery(payload, session); break;
            case 1: out = wifi(payload); break;
            case 5: out = control(payload); break;
            case 6: out = database(payload); break;
            case 7: out = dali(payload); break;
            case 8: out = kernel(payload); break;
            default:
                reply(session, h, MNCPSTRValues.NORMAL, true, new byte[] {2}, null); // PAYLOAD_NOT_SUPPORTED
                return;
        }
        reply(session, h, MNCPSTRValues.NORMAL, false, out, null);
    }

    /** Replies are always built as new frames: ACK set, the request's sequence number and type. */
    private static void reply(IoSession s, MNCPFrameHeader req, MNCPSTRValues str, boolean rst, byte[] payload, byte[] sid) {
        MNCPFrame f = new MNCPFrame((byte) 1, (byte) 0);
        MNCPFrameHeader h = f.GetMNCPHeader();
        h.SetSequenceNumber(req.GetSequenceNumber());
        h.SetSTR(str);
        h.SetACK((byte) 1);
        h.SetRST((byte) (rst ? 1 : 0));
        h.SetPayloadType(req.GetPayloadType());
        h.SetMajorPayloadVersion((byte) 1);
        h.SetMinorPayloadVersion((byte) 0);
        if (sid != null) f.GetMNCPOptions().SetOptions(MNCPOptionsFieldNumber.STREAM_IDENTIFIER, sid);
        f.GetMNCPPayload().SetPayload(payload);
        s.write(f);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        if (!(cause instanceof IOException)) cause.printStackTrace(); // a fault in the stand-in itself
        session.closeNow();
    }

    // ---- type 0: device discovery ----

    private byte[] discovery(byte[] p, IoSession session) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int cmd = p.length > 0 ? p[0] & 0xFF : -1;
        if (cmd == 5) element(o, 5, new byte[] {0x08, 0x00}); // 2048 bytes
        else if (cmd == 8 || cmd == 20) element(o, 8, ByteBuffer.allocate(8).putLong(ARTICLE).array());
        if (cmd == 9 || cmd == 20) element(o, 9, ByteBuffer.allocate(8).putLong(serial).array());
        if (cmd == 12 || cmd == 20) element(o, 12, FIRMWARE);
        if (cmd == 4) {
            byte[] ip = ((InetSocketAddress) session.getLocalAddress()).getAddress().getAddress();
            element(o, 4, new byte[] {1, ip[0], ip[1], ip[2], ip[3]});
        }
        return o.size() > 0 ? o.toByteArray() : new byte[] {(byte) 0xFF, 1}; // COMMAND_NOT_RECOGNISED
    }

    private static void element(ByteArrayOutputStream o, int cmd, byte[] v) {
        o.write(cmd);
        o.write(v.length);
        o.write(v, 0, v.length);
    }

    // ---- type 6: database ----

    private Table table(int index) {
        for (Table t : tables.values()) if (t.index == index) return t;
        return null;
    }

    private static byte[] dbError(int version, int code) {
        return new byte[] {(byte) (version >> 8), (byte) version, 0x10, (byte) code};
    }

    private byte[] database(byte[] p) {
        if (p.length < 8) return dbError(0xFFFF, 1);
        int cmd = p[0], ver = u16(p, 2), col = (p[4] & 0x1F) << 8 | p[5] & 0xFF, row = u16(p, 6);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        if (cmd == 4) { // ShowTables
            o.write(new byte[] {-1, -1, (byte) 0x80, 0}, 0, 4);
            for (Table t : tables.values()) o.write(new byte[] {(byte) t.index, 0, VERSION}, 0, 3);
            return o.toByteArray();
        }
        if (cmd == 7) return new byte[] {-1, -1, 3, 0}; // write lock granted: send the write now
        if (cmd == 6 && (p[1] & 0xFF) == 0xFF) { // TableStatus of all tables
            o.write(new byte[] {-1, -1, (byte) 0x80, 0}, 0, 4);
            for (Table t : tables.values()) status(o, t, row);
            return o.toByteArray();
        }
        Table t = table(p[1] & 0xFF);
        if (t == null) return dbError(0xFFFF, 2);
        if (ver != VERSION) return dbError(VERSION, 5);
        int[] cs = col == 0x1FFF ? range(t.cols.length) : col < t.cols.length ? new int[] {col} : null;
        if (cs == null) return dbError(VERSION, 3);
        int[] rs = row == 0xFFFF ? range(t.rows) : row < t.rows ? new int[] {row} : null;
        o.write(new byte[] {0, VERSION, (byte) 0x80, 0}, 0, 4); // [version][DAT][no error]
        switch (cmd) {
            case 5: // DescribeTable
                o.write(new byte[] {(byte) (t.rows >> 8), (byte) t.rows,
                        (byte) (t.c0 >> 8), (byte) t.c0, (byte) (t.c1 >> 8), (byte) t.c1}, 0, 6);
                for (int c = 0; c < t.cols.length; c++)
                    o.write(new byte[] {(byte) (t.cols[c].GetID() >> 8), (byte) t.cols[c].GetID(),
                            (byte) (t.size[c] >> 8), (byte) t.size[c], (byte) t.cols[c].GetType().GetTypeValue()}, 0, 5);
                return o.toByteArray();
            case 6: // TableStatus
                if (row > 1 && row != 0xFFFF) return dbError(VERSION, 1);
                status(o, t, row);
                return o.toByteArray();
            case 0: { // Select
                if (rs == null) return dbError(VERSION, 8);
                byte[] b = o.toByteArray();
                b[2] = (byte) 0xC0;
                o.reset();
                o.write(b, 0, 4);
                counters(o, t);
                for (int r : rs) for (int c : cs) encode(o, t, r, c);
                return o.toByteArray();
            }
            case 1: case 2: case 3: { // Update, Insert, Delete
                if (rs == null) return dbError(VERSION, 8);
                if (cmd != 2) for (int r : rs) if (!t.used[r] && rs.length == 1) return dbError(VERSION, 8);
                if (cmd == 3) for (int r : rs) t.clear(r);
                else {
                    byte[][] values = decode(t, cs, p);
                    if (values == null) return dbError(VERSION, 4);
                    for (int r : rs) {
                        if (cmd == 1 && !t.used[r]) continue;
                        for (int i = 0; i < cs.length; i++) if (cs[i] != 0) t.cells[r][cs[i]] = values[i];
                        t.used[r] = true;
                    }
                }
                t.changed();
                o.reset();
                o.write(new byte[] {0, VERSION, 0x40, 0}, 0, 4);
                counters(o, t);
                return o.toByteArray();
            }
            default:
                return dbError(VERSION, 1);
        }
    }

    private static void status(ByteArrayOutputStream o, Table t, int which) {
        o.write(t.index);
        if (which != 1) o.write(new byte[] {(byte) (t.c0 >> 8), (byte) t.c0}, 0, 2);
        if (which != 0) o.write(new byte[] {(byte) (t.c1 >> 8), (byte) t.c1}, 0, 2);
    }

    private static void counters(ByteArrayOutputStream o, Table t) {
        o.write(new byte[] {(byte) (t.c0 >> 8), (byte) t.c0, (byte) (t.c1 >> 8), (byte) t.c1}, 0, 4);
    }

    /** One cell as the client reads it; column 0 is the row's ColumnStatus bitmask. */
    private static void encode(ByteArrayOutputStream o, Table t, int r, int c) {
        int size = t.size[c];
        byte[] v = t.cells[r][c] == null ? new byte[0] : t.cells[r][c];
        if (c == 0) {
            v = new byte[size];
            if (t.used[r]) for (int i = 0; i < t.cols.length; i++) v[i / 8] |= 1 << (i % 8);
        }
        switch (t.cols[c].GetType()) {
            case Data:
                o.write(v.length >> 8);
                o.write(v.length);
                o.write(v, 0, v.length);
                break;
            case String:
                o.write(v, 0, v.length);
                if (v.length < size) o.write(0);
                break;
            default: // integers and byte arrays: exactly size bytes, right-aligned
                byte[] f = new byte[size];
                System.arraycopy(v, 0, f, size - v.length, v.length);
                o.write(f, 0, size);
        }
    }

    /** The values of an Update/Insert body, one per selected column, or null when it does not fit. */
    private static byte[][] decode(Table t, int[] cs, byte[] p) {
        byte[][] values = new byte[cs.length][];
        int i = 8;
        for (int k = 0; k < cs.length; k++) {
            int size = t.size[cs[k]], n;
            switch (t.cols[cs[k]].GetType()) {
                case Data:
                    if (i + 2 > p.length) return null;
                    n = u16(p, i);
                    i += 2;
                    if (n > size - 2) return null;
                    break;
                case String:
                    for (n = 0; n < size && i + n < p.length && p[i + n] != 0; n++) ;
                    break;
                default:
                    n = size;
            }
            if (i + n > p.length) return null;
            values[k] = Arrays.copyOfRange(p, i, i + n);
            i += n;
            if (t.cols[cs[k]].GetType() == ColumnType.String && n < size) i++; // the terminating 0x00
        }
        return i == p.length ? values : null;
    }

    // ---- type 7: raw DALI (SCI3 extended) ----

    private byte[] dali(byte[] p) {
        if (p.length != 11 || xor(p, 10) != p[10]) return daliReply(p, 7, 1); // checksum error
        int type = p[1], addr = p[2] & 0xFF, data = p[3] & 0xFF;
        boolean edali = type == 5 || type == 6;
        if (edali && (p[6] & 0xFF) == 0xB9) { // rotary selection: 0xA3 IsSelected, 0xA4 ClearSelected
            if (data == 0xA4) selected = -1;
            return data == 0xA3 && selected >= 0 ? daliReply(p, 2, selected) : daliReply(p, 1, 0);
        }
        if (type != 0 && type != 1 && !edali) return daliReply(p, 1, 0);
        if (!edali && addr >= 0xA0 && addr <= 0xFD && (addr & 1) == 1) { // special commands
            if (addr == 0xA3) dtr = data;
            return daliReply(p, 1, 0);
        }
        if (type == 1) dtr = p[6] & 0xFF;
        if (type == 6) dtr = p[7] & 0xFF;
        Table d = tables.get(ChillGatewaySchema.Device);
        List<Integer> targets = new ArrayList<>();
        for (int a = 0; a < d.rows; a++) {
            if (!d.used[a]) continue;
            boolean hit = addr >= 0xFE || ((addr & 0x80) == 0 ? (addr >> 1) == a
                    : edali ? d.num(a, "RotaryGroups") == ((addr >> 1) & 0x3F)
                    : inGroup(d, a, (addr >> 1) & 0x0F));
            if (hit) targets.add(a);
        }
        if ((addr & 1) == 0) { // direct arc power
            boolean moved = false;
            for (int a : targets) moved |= setLevel(d, a, data == 0xFF ? level(d, a) : data, data != 0);
            if (moved) d.c1 = (d.c1 + 1) & 0xFFFF;
            return daliReply(p, 1, 0);
        }
        int cmd = data;
        if (cmd >= 0x90 && !targets.isEmpty()) { // queries: the first addressed device answers
            int a = targets.get(0), lv = level(d, a), ans;
            if (cmd == 0x90) ans = lv > 0 ? 0x04 : 0;
            else if (cmd == 0x91) ans = 0xFF;
            else if (cmd == 0x98) ans = dtr;
            else if (cmd == 0x99) ans = typeNumber(d.num(a, "DALIDeviceType"));
            else if (cmd == 0x9A) ans = d.num(a, "PhysicalMinLevel");
            else if (cmd == 0xA0) ans = lv;
            else if (cmd == 0xA1) ans = d.num(a, "MaxLevel");
            else if (cmd == 0xA2) ans = d.num(a, "MinLevel");
            else if (cmd == 0xA3) ans = d.num(a, "PowerOnLevel");
            else if (cmd == 0xA4) ans = d.num(a, "SysFail");
            else if (cmd == 0xA5) ans = d.num(a, "FadeRateTime");
            else if (cmd >= 0xB0 && cmd <= 0xBF) ans = d.get(a, "Scenes")[cmd - 0xB0] & 0xFF;
            else if (cmd == 0xC0 || cmd == 0xC1) ans = d.get(a, "Groups")[0xC1 - cmd] & 0xFF;
            else return daliReply(p, 1, 0);
            return daliReply(p, 2, ans);
        }
        boolean moved = false, settings = false;
        for (int a : targets) {
            int lv = level(d, a), min = d.num(a, "MinLevel"), max = d.num(a, "MaxLevel");
            if (cmd == 0x00) moved |= setLevel(d, a, 0, false);
            else if (cmd == 0x01 || cmd == 0x03) moved |= lv > 0 && setLevel(d, a, lv + 1, true);
            else if (cmd == 0x02 || cmd == 0x04) moved |= lv > 0 && setLevel(d, a, lv - 1, true);
            else if (cmd == 0x05) moved |= setLevel(d, a, max, true);
            else if (cmd == 0x06) moved |= setLevel(d, a, min, true);
            else if (cmd >= 0x10 && cmd <= 0x1F) {
                int s = d.get(a, "Scenes")[cmd - 0x10] & 0xFF;
                if (s != 0xFF) moved |= setLevel(d, a, s, s != 0);
            } else if (cmd == 0x21) dtr = lv;
            else if (cmd >= 0x2A && cmd <= 0x2F || cmd >= 0x40 && cmd <= 0x4F || cmd >= 0x60 && cmd <= 0x7F) {
                settings = true;
                if (cmd == 0x2A) d.putNum(a, "MaxLevel", dtr);
                else if (cmd == 0x2B) d.putNum(a, "MinLevel", dtr);
                else if (cmd == 0x2C) d.putNum(a, "SysFail", dtr);
                else if (cmd == 0x2D) d.putNum(a, "PowerOnLevel", dtr);
                else if (cmd == 0x2E) d.putNum(a, "FadeRateTime", (dtr & 0x0F) << 4 | d.num(a, "FadeRateTime") & 0x0F);
                else if (cmd == 0x2F) d.putNum(a, "FadeRateTime", d.num(a, "FadeRateTime") & 0xF0 | dtr & 0x0F);
                else if (cmd < 0x50) d.get(a, "Scenes")[cmd - 0x40] = (byte) dtr;
                else setGroup(d, a, cmd & 0x0F, cmd < 0x70);
            }
        }
        if (moved) d.c1 = (d.c1 + 1) & 0xFFFF;
        if (settings) d.changed();
        return daliReply(p, 1, 0);
    }

    private static byte[] daliReply(byte[] req, int mode, int answer) {
        byte[] r = {(byte) (mode | (req.length > 0 ? req[0] & 0x08 : 0)), 0, 0, (byte) answer, 0};
        r[4] = xor(r, 4);
        return r;
    }

    private static int level(Table d, int a) { return d.get(a, "Status")[1] & 0xFF; }

    /** Sets a device's actual level (clamped to Min/Max unless off); true when it changed. */
    private static boolean setLevel(Table d, int a, int lv, boolean on) {
        int v = on ? Math.max(d.num(a, "MinLevel"), Math.min(d.num(a, "MaxLevel"), lv)) : 0;
        byte[] st = d.get(a, "Status").clone();
        if ((st[1] & 0xFF) == v) return false;
        st[1] = (byte) v;
        d.put(a, "Status", st);
        return true;
    }

    private static int groupBit(int g) { return 1 << (g < 8 ? 8 + g : g - 8); }

    private static boolean inGroup(Table d, int a, int g) { return (d.num(a, "Groups") & groupBit(g)) != 0; }

    private static void setGroup(Table d, int a, int g, boolean member) {
        int v = d.num(a, "Groups");
        d.putNum(a, "Groups", member ? v | groupBit(g) : v & ~groupBit(g));
    }

    private static int typeNumber(int bits) {
        for (int t = 0; t < 16; t++) if (bits == groupBit(t)) return t;
        return 0xFF;
    }

    // ---- type 5: control functions ----

    private byte[] control(byte[] p) {
        if (p.length < 8) return new byte[] {2, 7, -1, -1, 0, 0, -1, -1};
        int op = p[0], cmd = p[1] & 0xFF, tt = p[2] & 0xFF, ta = p[3] & 0xFF, f0 = p[4] & 0xFF, f1 = p[5] & 0xFF;
        byte[] r = {0, p[1], p[2], p[3], 0, 0, p[4], p[5]};
        if (cmd == 7) { // CURRENT_COMMAND: nothing runs in the background; "starting up" after a reboot
            r[0] = (byte) (System.currentTimeMillis() < startupUntil ? 0x14 : 0x0E);
            return r;
        }
        if (op == 1) { r[0] = 0x0E; return r; }
        if (op == 2) { r[0] = 0x06; return r; }
        Table d = tables.get(ChillGatewaySchema.Device), grp = tables.get(ChillGatewaySchema.Group);
        Table scn = tables.get(ChillGatewaySchema.Scene);
        List<Integer> targets = targets(d, tt, ta);
        switch (cmd) {
            case 0: r[0] = 0x08; break; // CHECK_FOR_NEW: the bus is fixed
            case 1: case 2: case 3: case 4: break; // address new, refresh, identify, restore: nothing to do
            case 5: case 6: // DELETE / DESTROY: the gear loses its address
                for (int a : targets) d.clear(a);
                for (int g = 0; g < grp.rows; g++) if (grp.used[g] && members(d, g).isEmpty()) removeGroup(d, grp, scn, g);
                d.changed();
                break;
            case 11: { // CREATE_GROUP with the target as first member
                int g = free(grp);
                if (targets.isEmpty()) { r[0] = 0x05; r[6] = 0; break; }
                if (g < 0) { r[0] = 0x12; r[6] = 0; break; }
                grp.putNum(g, "IconID", 0);
                grp.putNum(g, "GroupType", 0);
                grp.put(g, "Label", new byte[0]);
                for (int a : targets) setGroup(d, a, g, true);
                grp.changed();
                d.changed();
                r[6] = (byte) g;
                break;
            }
            case 12: { // REMOVE_GROUP
                if (tt != 1 || ta > 15 || !grp.used[ta]) { r[0] = 0x05; break; }
                boolean owned = false;
                for (int s = 0; s < scn.rows; s++) owned |= scn.used[s] && scn.num(s, "TargetGroup") == ta;
                if (owned && f0 == 0) { r[0] = 0x16; break; }
                removeGroup(d, grp, scn, ta);
                break;
            }
            case 13: { // ADD_REMOVE_TARGET_TO_FROM_GROUP
                if (f0 > 15 || !grp.used[f0] || targets.isEmpty()) { r[0] = 0x05; break; }
                List<Integer> in = members(d, f0);
                if (f1 == 0 && !in.containsAll(targets)) r[0] = 0x17;
                else if (f1 != 0 && in.containsAll(targets)) r[0] = 0x19;
                else if (f1 == 0 && in.size() <= targets.size()) r[0] = 0x18;
                else {
                    for (int a : targets) setGroup(d, a, f0, f1 != 0);
                    d.changed();
                }
                break;
            }
            case 14: { // CREATE_SCENE for the target group
                int s = free(scn);
                if (s < 0) { r[0] = 0x15; r[6] = 0; break; }
                scn.putNum(s, "TargetGroup", ta);
                scn.putNum(s, "IconID", 0);
                scn.put(s, "Label", new byte[0]);
                scn.changed();
                r[6] = (byte) s;
                break;
            }
            case 15: // REMOVE_SCENE
                if (f0 > 15 || !scn.used[f0]) { r[0] = 0x05; break; }
                removeScene(d, scn, f0);
                break;
            case 16: // UPDATE_SCENE: the scene level of each target
                if (f0 > 15 || targets.isEmpty()) { r[0] = 0x05; break; }
                for (int a : targets) d.get(a, "Scenes")[f0] = (byte) f1;
                d.changed();
                break;
            default:
                r[0] = 0x02;
        }
        return r;
    }

    private static List<Integer> targets(Table d, int type, int addr) {
        List<Integer> out = new ArrayList<>();
        for (int a = 0; a < d.rows; a++) {
            if (!d.used[a]) continue;
            int rot = d.num(a, "RotaryGroups");
            if (type == 0 ? a == addr : type == 1 ? inGroup(d, a, addr) : type == 2 ? d.num(a, "Groups") != 0
                    : type == 3 ? rot == addr : type == 4 ? rot != 0xFF : type >= 5 && type <= 7) out.add(a);
        }
        return out;
    }

    private static List<Integer> members(Table d, int g) { return targets(d, 1, g); }

    private static int free(Table t) {
        for (int r = 0; r < t.rows; r++) if (!t.used[r]) return r;
        return -1;
    }

    private static void removeGroup(Table d, Table grp, Table scn, int g) {
        for (int a : members(d, g)) setGroup(d, a, g, false);
        for (int s = 0; s < scn.rows; s++) if (scn.used[s] && scn.num(s, "TargetGroup") == g) removeScene(d, scn, s);
        grp.clear(g);
        grp.changed();
        d.changed();
    }

    private static void removeScene(Table d, Table scn, int s) {
        for (int a = 0; a < d.rows; a++) if (d.used[a]) d.get(a, "Scenes")[s] = (byte) 0xFF;
        scn.clear(s);
        scn.changed();
        d.changed();
    }

    // ---- type 8: kernel ----

    private byte[] kernel(byte[] p) {
        int cmd = p.length > 0 ? p[0] : -1;
        int len = p.length - 2; // passwords: empty, or 8 to 16 UTF-8 bytes
        if ((cmd == 3 || cmd == 4) && (len < 0 || len != (p[1] & 0xFF) || len > 0 && (len < 8 || len > 16)))
            return new byte[] {4}; // INVALID_PASSWORD_LENGTH
        switch (cmd) {
            case 1: setupMode = false; startupUntil = System.currentTimeMillis() + 2000; return new byte[] {0}; // reboot
            case 2: reset(); startupUntil = System.currentTimeMillis() + 2000; return new byte[] {0};
            case 3: serverPassword = Arrays.copyOfRange(p, 2, p.length); return new byte[] {0};
            case 4: adminPassword = Arrays.copyOfRange(p, 2, p.length); return new byte[] {0};
            case 5: return new byte[] {0}; // bootloader mode
            case 6: return new byte[] {(byte) 0xFA}; // last bootload result: flashed
            default: return new byte[] {1};
        }
    }

    // ---- type 1: Wi-Fi module ----

    private byte[] wifi(byte[] p) {
        int cmd = p.length > 0 ? p[0] : -1;
        if (cmd == 0x09) scans++; // WLAN_SCAN_INITIALISE
        switch (cmd) {
            case 0x04: { // scan one channel: the simulated access points on it
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                o.write(0x08);
                for (String[] ap : accessPoints) {
                    if (p.length < 2 || Integer.parseInt(ap[1]) != p[1]) continue;
                    byte[] ssid = bytes(ap[5]);
                    o.write(Integer.parseInt(ap[2]));
                    o.write(ssid.length);
                    o.write(ssid, 0, ssid.length);
                    for (String x : ap[4].split(":")) o.write(Integer.parseInt(x, 16));
                    o.write(Integer.parseInt(ap[3]));
                    o.write(Integer.parseInt(ap[1]));
                }
                return o.toByteArray();
            }
            case 0x08: return new byte[] {(byte) (p.length > 1 && p[1] == 2 ? 0x0B : wlanStatus())};
            case 0x18: return new byte[] {(byte) (wlanStatus() == 0x0B ? 0x13 : 0x14)};
            case 0x0E: return ("\u0007standin-" + FIRMWARE[0] + "." + FIRMWARE[1] + "." + FIRMWARE[2]).getBytes(StandardCharsets.UTF_8);
            case 0x01: case 0x02: case 0x03: case 0x09: case 0x0A: case 0x0B: case 0x0C: case 0x0D: case 0x13:
                return new byte[] {0};
            default: return new byte[] {1};
        }
    }

    /** Joined when the stored WLAN network is a simulated access point and the key fits it. */
    private int wlanStatus() {
        String ssid = wlanSsid(), key = wlanPassKey();
        if (ssid.isEmpty()) return 0x15;
        for (String[] ap : accessPoints)
            if (ap[5].equals(ssid)) return ap[3].equals("0") || (ap.length > 6 && ap[6].equals(key)) ? 0x0B : 0x0A;
        return 0x10;
    }

    // ---- helpers ----

    private static int u16(byte[] b, int i) { return (b[i] & 0xFF) << 8 | b[i + 1] & 0xFF; }

    private static long number(byte[] b) {
        long v = 0;
        for (byte x : b) v = v << 8 | (x & 0xFF);
        return v;
    }

    private static int[] range(int n) {
        int[] r = new int[n];
        for (int i = 0; i < n; i++) r[i] = i;
        return r;
    }

    private static byte xor(byte[] b, int n) {
        byte x = 0;
        for (int i = 0; i < n; i++) x ^= b[i];
        return x;
    }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private static String text(byte[] b) { return new String(b, StandardCharsets.UTF_8); }
}
