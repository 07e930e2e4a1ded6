/*
 * Builds and wires the component stack for one gateway and exposes it through the Gateway
 * accessors. The constructor creates the transport first, then the parts that depend on it:
 * control, database, communication, file, line, Wi-Fi, kernel and information. Each part is
 * registered under a key in components, and a single line item is installed at index 0. The scan
 * and refresh methods reach that item through Line().ByID(0). Label, location and timestamp are
 * read and written as database commands on row 0 of the Gateway table, with results delivered to
 * handlers. PopulateDevices and RefreshFromLine start asynchronous jobs whose progress lives in
 * pollResponse and refresher and is read back through the Poll methods.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.ackmewifi.AckMeWiFi;
import com.zentaro.framework.bootloader.Bootloader;
import com.zentaro.framework.building.GatewayInformation;
import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.control.Control;
import com.zentaro.framework.database.Database;
import com.zentaro.framework.database.interfaces.EmbeddedDatabase;
import com.zentaro.framework.ean.EAN;
import com.zentaro.framework.file.File;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.GatewayComponentKeys;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.gateway.interfaces.GatewayCallback;
import com.zentaro.framework.gateway.interfaces.PollCallback;
import com.zentaro.framework.gateway.interfaces.QueryDateCallback;
import com.zentaro.framework.gateway.interfaces.QueryStringCallback;
import com.zentaro.framework.gateway.interfaces.StoreCallback;
import com.zentaro.framework.gatewaytype.chill.control.RefreshFromLine;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshFromLineCallback;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshLine;
import com.zentaro.framework.gatewaytype.chill.file.ChillFile;
import com.zentaro.framework.gatewaytype.chill.information.ChillInformation;
import com.zentaro.framework.gatewaytype.chill.line.ChillLineItem;
import com.zentaro.framework.gatewaytype.chill.transport.ChillTransport;
import com.zentaro.framework.helper.MacoByteHandler;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.information.Information;
import com.zentaro.framework.kernel.Kernel;
import com.zentaro.framework.line.Line;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.Transport;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.Local.LocalSchema;
import com.zentaro.mncp.database.enums.schema.Local.tables.LocalGateways;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChillGateway extends Gateway {

    /*
    Private
     */
    private HashMap<Long, EAN> eanCache = new HashMap<>();
    /**
     * Index of the single line item; 0 matches the ByID(0) lookups used for scanning and
     * refreshing.
     */
    private int index = 0;

    /*
    Protected
     */
    protected Transport     transport;
    protected Control       control;
    protected Database      maco_database;
    protected Communication communication;
    protected File          file;
    protected Line          line;
    protected AckMeWiFi     ackme_wifi;
    protected Kernel        kernel;
    protected Information information;
    /**
     * Kept so StoreInCache can write this gateway's descriptor row later.
     */
    private GatewayInformation gatewayInfo;
    /**
     * Progress of the device scan started by PopulateDevices. The scan callbacks update it and
     * PollPopulateDevices reports it.
     */
    private PollResponse pollResponse;
    /**
     * Runs the refresh-from-line job and holds its progress for PollRefreshFromLine.
     */
    private RefreshFromLine refresher;

    public ChillGateway(GatewayInformation gateway_info, EmbeddedDatabase embedded_database)
    {
        super(gateway_info);

        /*
        Create the transport
         */
        transport = new ChillTransport(gateway_info, embedded_database);
        // Every component is registered with a two-element array of zeros under its key.
        components.put(GatewayComponentKeys.TRANSPORT, new int[]{0, 0});

        /*
        Create the classes
         */
        control = new Control(transport);
        components.put(GatewayComponentKeys.CONTROL, new int[]{0, 0});

        maco_database = new Database(transport, embedded_database, gateway_info);
        components.put(GatewayComponentKeys.DATABASE, new int[]{0, 0});

        // Communication needs the database and control already built, and is handed this map as
        // its EAN cache. File and line are then built on top of it; the Bootloader receives this
        // gateway.
        communication = new Communication(maco_database, control, null, new Bootloader(this), eanCache);
        file = new ChillFile(communication);
        components.put(GatewayComponentKeys.FILE, new int[]{0, 0});

        line = new Line(communication);
        components.put(GatewayComponentKeys.LINE, new int[]{0, 0});

        ackme_wifi = new AckMeWiFi(transport, maco_database);
        components.put(GatewayComponentKeys.ACKME_WIFI, new int[]{0, 0});

        kernel = new Kernel(transport, this);
        components.put(GatewayComponentKeys.KERNEL, new int[]{0, 0});

        // ChillInformation gets the components map after the other parts are registered; its own
        // INFORMATION key is added once it exists.
        information = new ChillInformation(components, this);
        components.put(GatewayComponentKeys.INFORMATION, new int[]{0, 0});

        index = 0;
        // The one line item goes in at index 0, which the ByID(0) calls in PopulateDevices and
        // RefreshFromLine depend on.
        ChillLineItem internal_line_item = new ChillLineItem(communication, transport, index);
        line.SetLineItem(internal_line_item);

        this.gatewayInfo = gateway_info;
        this.pollResponse = new PollResponse();
        refresher = new RefreshFromLine(this.control);
    }

    private void clearLocalCache()
    {
        for (LocalSchema table : LocalSchema.values()) {
            if (!table.name().equals(LocalSchema.Buildings.name())) {
                if (table.name().equals(LocalSchema.LocalGateways.name())) {
                    maco_database.GetLocalDatabaseHandler().Delete(LocalSchema.LocalGateways.name(), serial_number);
                }
                else {
                    maco_database.GetEmbeddedDatabase().Delete(
                            table.name(),
                            new String[] {maco_database.GetLocalDatabaseHandler().ForeignKey(table.name()) + "='" + serial_number + "'"});
                }
            }
        }
    }

    @Override
    public Control Control()
    {
        return this.control;
    }

    @Override
    public Database Database()
    {
        return maco_database;
    }

    @Override
    public File File()
    {
        return this.file;
    }

    @Override
    public int[] GetFirmwareVersion()
    {
        int[] version;

        // Reads the FirmwareVersion column for this gateway's ID. StoreInCache writes it as a
        // dot-delimited string, which is split back on '.' here. A missing row or column yields an
        // empty array rather than null.
        Map<Long, Map<String, String>> result = Database().GetLocalLongIndex(LocalSchema.LocalGateways, LocalGateways.FirmwareVersion, GetID());

        if (!result.containsKey(GetID())) {
            version = new int[0];
        }
        else if (!result.get(GetID()).containsKey(LocalGateways.FirmwareVersion.name())) {
            version = new int[0];
        }
        else {
            version = MacoByteHandler.ByteArrayToIntArray(MacoByteHandler.DelimitedStringToByteArray(result.get(GetID()).get(LocalGateways.FirmwareVersion.name()), "."));
        }

        return version;
    }

    @Override
    public long GetGatewayArticle()
    {
        long article_number;

        // A missing row, a missing column, or a value StringToLong cannot turn into a number all
        // give -1.
        Map<Long, Map<String, String>> result = Database().GetLocalLongIndex(LocalSchema.LocalGateways, LocalGateways.ArticleNumber, GetID());

        if (!result.containsKey(GetID())) {
            article_number = -1;
        }
        else if (!result.get(GetID()).containsKey(LocalGateways.ArticleNumber.name())) {
            article_number = -1;
        }
        else {
            Long article_number_long = MacoStringHandler.StringToLong(result.get(GetID()).get(LocalGateways.ArticleNumber.name()));
            article_number = article_number_long == null ? -1 : article_number_long;
        }

        return article_number;
    }

    @Override
    public Information Information()
    {
        return information;
    }

    @Override
    public Kernel Kernel()
    {
        return this.kernel;
    }

    @Override
    public Line Line()
    {
        return this.line;
    }

    @Override
    public boolean PollPopulateDevices(PollCallback callback)
    {
        // Hands the callback a new PollResponse copied from the current scan state, so it gets a
        // snapshot. The call is synchronous and the method reports true.
        callback.MethodToCallback(
                new IOResponse(),
                new PollResponse(
                        pollResponse.GetResponseCode(),
                        pollResponse.GetCurrentIndex(),
                        pollResponse.GetTotal()));
        return true;
    }

    @Override
    public boolean PollRefreshFromLine(PollCallback callback)
    {
        // Like PollPopulateDevices, but passes the refresher's own poll response.
        callback.MethodToCallback(new IOResponse(), refresher.GetPollResponse());
        return true;
    }

    @Override
    public boolean PopulateDevices(GatewayCallback callback)
    {
        boolean success = false;

        // Renew decides whether a new scan may begin; if it refuses, nothing is sent to the line
        // and false is returned. The total of 100 set below is replaced with 160 by
        // ScanDevicesCallback's constructor before the scan request goes out.
        if (pollResponse.Renew(PollResponseCodes.SCANNING)) {
            pollResponse.SetCurrentIndex(0);
            pollResponse.SetTotal(100);
            success = line.ByID(0)
                          .CheckForNewDevices(new ScanDevicesCallback(
                                  pollResponse,
                                  callback,
                                  line.ByID(0),
                                  this));
        }
        return success;
    }

    @Override
    public boolean QueryLabel(QueryStringCallback callback)
    {
        return queryStringField(com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Gateway.Label, 0, callback);
    }

    @Override
    public boolean QueryLocation(QueryStringCallback callback)
    {
        return queryStringField(com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Gateway.Location, 0, callback);
    }

    @Override
    public boolean QueryTimestamp(QueryDateCallback callback)
    {
        com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Gateway column = com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Gateway.Timestamp;
        return maco_database.DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Gateway>()
                .Select(ChillGatewaySchema.Gateway, column, 0),
                new DateResultHandler<>(column, 0, column.GetType(), callback));
    }

    @Override
    public boolean RefreshFromLine(GatewayCallback callback)
    {
        // The settings query targets line item 0's scene. If QuerySettingsChange refuses the
        // request, the callback receives UNKNOWN_ERROR at once instead of waiting for a reply. The
        // final lambda forwards the refresher's result to the caller's callback.
        return refresher.StartRefresh(
                new RefreshLine() {

                    // Captures the outer gateway so the anonymous class can reach its line.
                    private final Gateway gateway = ChillGateway.this;

                    @Override
                    public void QuerySettingschange(final RefreshFromLineCallback callback)
                    {
                        startSettingsQuery(gateway.Line().ByID(0),
                                (IOResponse ioResponse) -> callback.MethodToCallback(ioResponse));
                    }

                    void startSettingsQuery(LineItem item, ResponseCallback callback)
                    {
                        if (!item.Scene()
                                 .QuerySettingsChange(new SceneSettingsHandler(item, callback))) {
                            callback.onResponse(new IOResponse(
                                    IOResponseCodes.UNKNOWN_ERROR));
                        }
                    }
                },
                ioResponse -> callback.MethodToCallback(ioResponse));
    }

    @Override
    public void Shutdown()
    {
        transport.MNCP().Shutdown();
    }

    @Override
    public void RemoveFromCache()
    {
        // Removes this gateway's rows from every ChillGatewaySchema table except the AllTables
        // entry, filtering each on its foreign key equal to serial_number. It then clears the
        // local tables.
        for (ChillGatewaySchema table : ChillGatewaySchema.values()) {
            if (!table.name().equals("AllTables")) {
                maco_database.GetEmbeddedDatabase().Delete(
                        table.name(),
                        new String[] {maco_database.GetLocalDatabaseHandler().ForeignKey(table.name()) + "='" + serial_number + "'"});
            }
        }
        clearLocalCache();
    }

   @Override
    public void StoreInCache()
    {
        GatewayInformation gateway = this.gatewayInfo;
        // name1 is the LocalGateways foreign-key column, filled with the building ID. name is its
        // primary-key column, filled with the serial number, so the row is keyed by serial as in
        // clearLocalCache's delete.
        String name1 = maco_database.GetLocalDatabaseHandler().ForeignKey(LocalSchema.LocalGateways.name());
        String name = maco_database.GetLocalDatabaseHandler().PrimaryKey(LocalSchema.LocalGateways.name());
        HashMap<String, String> values;
        {
            values = new HashMap<>();
            values.put(LocalGateways.ArticleNumber.name(), Long.toString(gateway.article_number));
            values.put(LocalGateways.Host.name(), gateway.host);
            values.put(LocalGateways.MaximumFrameSize.name(), Short.toString(gateway.maximum_frame_size));
            values.put(LocalGateways.SerialNumber.name(), Long.toString(gateway.serial_number));
            values.put(LocalGateways.PortNumber.name(), Integer.toString(gateway.port_number));
            // Written as a dot-delimited string that GetFirmwareVersion parses back.
            values.put(LocalGateways.FirmwareVersion.name(), MacoByteHandler.ByteArrayToDelimitedString(gateway.firmware_version, "."));
            values.put(name1, Integer.toString(gateway.building_id));
            values.put(name, Long.toString(gateway.serial_number));
        }
        maco_database.GetEmbeddedDatabase().Insert(LocalSchema.LocalGateways.name(), values);
    }

    @Override
    public boolean StoreLabel(StoreCallback callback, String label)
    {
        return storeStringField(com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Gateway.Label, 0, label, callback);
    }

    @Override
    public boolean StoreLocation(StoreCallback callback, String location)
    {
        return storeStringField(com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Gateway.Location, 0, location, callback);
    }

    @Override
    public boolean StoreTimestamp(StoreCallback callback, Date time)
    {
        // Stored as epoch milliseconds taken from Date.getTime.
        com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Gateway column = com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Gateway.Timestamp;
        return maco_database.DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Gateway>()
                .Update(ChillGatewaySchema.Gateway, column, 0,
                        time.getTime()),
                new StoreResultHandler(callback));
    }

    @Override
    public Transport Transport()
    {
        return transport;
    }

    @Override
    public AckMeWiFi WiFi()
    {
        return this.ackme_wifi;
    }

    /*
    PRIVATE
     */

    private <C extends Enum<C> & TableColumnsEnum> boolean queryStringField(C column, int i, QueryStringCallback callback)
    {
        // Selects the column from row 0 of the Gateway table; StringResultHandler passes the value
        // on to callback.
        return maco_database.DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, C>()
                .Select(ChillGatewaySchema.Gateway, column, 0),
                new StringResultHandler<>(column, 0, callback));
    }

    private <C extends Enum<C> & TableColumnsEnum> boolean storeStringField(C column, int i, String string, StoreCallback callback)
    {
        // Updates the column on row 0 with the given string; StoreResultHandler reports the
        // outcome to callback.
        return maco_database.DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, C>()
                .Update(ChillGatewaySchema.Gateway, column, 0, string),
                new StoreResultHandler(callback));
    }
}
