/*
 * Drives a WiFi module through the MNCP transport and a remote database, using callback chains in
 * which each step's response triggers the next step. Storing a network writes SSID, pass key,
 * security, channel and BSSID into the WLAN table, one callback starting the next write, then
 * commits the table. Other chains go from save to WLAN restart, and from an IPv4 query to a TCP
 * switch. Every response callback checks the same things in the same order: the transport code,
 * then the shared NetworkListener, then the payload. Each failure is reported once to the caller's
 * StoreCallback, and the chain stops there.
 */
package com.zentaro.framework.ackmewifi;

import com.zentaro.framework.ackmewifi.exceptions.ExceededPayloadSize;
import com.zentaro.framework.ackmewifi.interfaces.DeviceDiscoveryCallback;
import com.zentaro.framework.ackmewifi.interfaces.NetworkListener;
import com.zentaro.framework.ackmewifi.interfaces.QueryFirmwareVersionCallback;
import com.zentaro.framework.ackmewifi.interfaces.ScanCallback;
import com.zentaro.framework.ackmewifi.interfaces.StoreCallback;
import com.zentaro.framework.ackmewifi.interfaces.UpdateFirmwareCallback;
import com.zentaro.framework.ackmewifi.interfaces.WiFiCallback;
import com.zentaro.framework.building.SubnetUtils;
import com.zentaro.framework.core.FirmwareItem;
import com.zentaro.framework.database.Database;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.gatewaytype.chill.core.ChillFirmwareItem;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.Transport;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.framework.wifinetwork.WiFiNetwork;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.WLAN;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadCommand;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadResponse;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.CommandNumber;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;
import com.zentaro.mncp.wifi.WiFiPayload;
import com.zentaro.mncp.wifi.WiFiPayloadCommand;
import com.zentaro.mncp.wifi.WiFiPayloadResponse;
import com.zentaro.mncp.wifi.enums.WiFiCommandValues;
import com.zentaro.mncp.wifi.enums.WiFiCommitValues;
import com.zentaro.mncp.wifi.enums.WiFiResponseCodeValues;
import com.zentaro.mncp.wifi.enums.WiFiSecurityValues;
import com.zentaro.mncp.wifi.enums.WiFiTargetNetworkValues;

import java.util.Timer;

public class AckMeWiFi {
    /**
     * UpdateFirmware accepts a firmware item only if this exact value appears in the item's EAN
     * list.
     */
    public static final long WIFI_EAN = 71800431063092L;

    /**
     * Each response callback in the class calls HasChanged on this listener. SetNetworkListener
     * must therefore give it a non-null listener before any response arrives; otherwise the
     * callbacks throw NullPointerException.
     */
    NetworkListener networkListener;
    /**
     * Starts as a zero-length array, so GetFirmwareVersion returns an empty array until the field
     * is reassigned. It is package-private, so classes in this package can set it.
     */
    int[] firmwareVersion = {};

    private Transport transport;
    private Database database;

    /**
     * Sends an OTA command only when the item is a ChillFirmwareItem whose EAN list contains
     * WIFI_EAN; otherwise it returns false without sending anything. A true result only means the
     * send was accepted. The outcome reaches updateFirmwareCallback through
     * FirmwareUpdateCallback, which also receives this instance, the timeout and the item's
     * version.
     */
    public boolean UpdateFirmware(int timeout, FirmwareItem firmwareItem, final UpdateFirmwareCallback updateFirmwareCallback){
        boolean validFirmwareUpdate = false;

        // Stops at the first matching EAN. An empty EAN list leaves validFirmwareUpdate false.
        for(long nextEAN : firmwareItem.GetEAN()){
            if(nextEAN == WIFI_EAN) {
                validFirmwareUpdate = true;
                break;
            }
        }

        // A matching EAN alone is not enough: the resource string is only reachable through
        // ChillFirmwareItem, so any other FirmwareItem type is rejected.
        if(validFirmwareUpdate && firmwareItem instanceof ChillFirmwareItem){
            String firmwareResource = ((ChillFirmwareItem)firmwareItem).GetResource();
            // This local hides the field of the same name. It holds the item's version, which is
            // passed to FirmwareUpdateCallback, and the field itself is not touched here.
            int[] firmwareVersion = firmwareItem.GetVersion();
            // For a resource "fw.bin" the OTA payload becomes "-b fw.bin".
            String wifiPayload = "-b " + firmwareResource;
            return WiFiCommand(new WiFiPayloadCommand(WiFiCommandValues.OTA, wifiPayload), new FirmwareUpdateCallback(this, timeout, firmwareVersion, updateFirmwareCallback));
        }

        return false;
    }

    /**
     * Registers a WiFiPayload under the WIFI_COMMAND type value on the transport's MNCP layer when
     * the object is built, before any command can be sent through it.
     */
    public AckMeWiFi(Transport transport, Database database){
        this.transport = transport;
        this.transport.MNCP().RegisterPayload(PayloadType.WIFI_COMMAND.value, new WiFiPayload());

        this.database = database;
    }

    /**
     * Builds the discovery payload and sends it unencrypted on MNCP connection 0.
     * DeviceDiscoveryCallbackAdapter wraps the raw response for the given callback.
     */
    protected boolean DeviceDiscoveryCommand(DeviceDiscoveryPayloadCommand payloadCommand, final DeviceDiscoveryCallback deviceDiscoveryCallback){
        byte[] transmit = payloadCommand.GeneratePayload();
        boolean encrypt = false;

        // Uses the same specifier bytes as the WiFi sends; only the payload type differs.
        return transport.MNCP().ByID(0).Send(transmit, new DeviceDiscoveryCallbackAdapter(deviceDiscoveryCallback), new DeviceDiscoveryPayloadSpecifier(PayloadType.DEVICE_DISCOVERY, (byte)1, (byte)0), encrypt);
    }

    public int[] GetFirmwareVersion() {
        // Returns a copy, so callers cannot change the stored version array.
        return firmwareVersion.clone();
    }

    public WiFiNetwork GetWiFiNetwork(){
        return null;
    }

    public boolean QueryBaudRate(CommandCallback commandCallback){
        return false;
    }

    public boolean QueryDHCP(CommandCallback commandCallback){
        return false;
    }

    /**
     * Sends QUERY_VERSION. FirmwareVersionParser receives this instance along with the caller's
     * callback.
     */
    public boolean QueryFirmwareVersion(QueryFirmwareVersionCallback queryFirmwareVersionCallback) {
        return WiFiCommand(new WiFiPayloadCommand(WiFiCommandValues.QUERY_VERSION), new FirmwareVersionParser(this, queryFirmwareVersionCallback));
    }

    public boolean QueryHostname(CommandCallback commandCallback){
        return false;
    }

    /**
     * Queries IPv4 through device discovery and then, on success, switches TCP for the given
     * target network with the address it read. Every failure is reported to storeCallback with a
     * null address.
     */
    protected boolean QueryIPAddress(final WiFiTargetNetworkValues wiFiTargetNetwork, final StoreCallback storeCallback) {
        return DeviceDiscoveryCommand(new DeviceDiscoveryPayloadCommand(CommandNumber.QUERY_IPV4), new DeviceDiscoveryCallback() {
            @Override
            public void MethodToCallback(IOResponse ioResponse, DeviceDiscoveryPayloadResponse deviceDiscoveryPayloadResponse) {
                // Checks run in this order: a transport failure passes the original IOResponse
                // through, then a changed network gives NETWORK_CHANGED, then an invalid payload
                // gives FAILED_TO_PARSE_RESULT.
                if(ioResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()){
                    storeCallback.MethodToCallback(ioResponse, null);
                }else if(networkListener.HasChanged()){
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.NETWORK_CHANGED), null);
                }else if(!deviceDiscoveryPayloadResponse.IsValid()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null);
                }else {
                    SubnetUtils subnetUtils = new SubnetUtils("255.255.255.255", "255.255.255.254");
                    SubnetUtils.SubnetInfo subnetInfo = subnetUtils.getInfo();

                    byte[] address = new byte[4];
                    // The QUERY_IPV4 entry must hold at least 5 bytes. Byte 0 is skipped and bytes
                    // 1 to 4 become the address, and a shorter array makes arraycopy throw
                    // IndexOutOfBoundsException.
                    byte[] data = deviceDiscoveryPayloadResponse.GetData().get(CommandNumber.QUERY_IPV4);
                    System.arraycopy(data, 1, address, 0, address.length);

                    // subnetInfo formats the four copied bytes as the address string that
                    // WiFiSwitchTCP later hands to storeCallback.
                    String ipAddress = subnetInfo.asString(address);

                    // If the switch command is not accepted for sending, UNKNOWN_ERROR is reported
                    // so the caller still gets one result.
                    if(!WiFiSwitchTCP(wiFiTargetNetwork, ipAddress, storeCallback)){
                        storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
                    }
                }
            }
        });
    }

    public boolean QueryJoinTimer(CommandCallback commandCallback){
        return false;
    }

    public boolean QuerySoftAPAutoStart(CommandCallback commandCallback){
        return false;
    }

    public boolean QuerySoftAPChannel(CommandCallback commandCallback){
        return false;
    }

    public boolean QuerySoftAPDHCPServer(CommandCallback commandCallback){
        return false;
    }

    public boolean QuerySoftAPDNSServer(CommandCallback commandCallback){
        return false;
    }

    public boolean QuerySoftAPIPAddress(CommandCallback commandCallback){
        return false;
    }

    public boolean QuerySoftAPIdleTimeout(CommandCallback commandCallback){
        return false;
    }

    public boolean QuerySoftAPSSID(CommandCallback commandCallback){
        return false;
    }

    public boolean QuerySoftAPURL(CommandCallback commandCallback){
        return false;
    }

    public boolean QueryStaticDNS(CommandCallback commandCallback){
        return false;
    }

    public boolean QueryStaticGateway(CommandCallback commandCallback){
        return false;
    }

    public boolean QueryStaticIPAddress(CommandCallback commandCallback){
        return false;
    }

    public boolean QueryStaticNetmask(CommandCallback commandCallback){
        return false;
    }

    /**
     * Sends caller-built bytes as a WIFI_COMMAND, always unencrypted. Payloads longer than 2 bytes
     * throw ExceededPayloadSize before anything is sent; for example, a 3-byte array throws, while
     * a 2-byte one goes through.
     */
    public boolean RawWiFiCommand(byte[] payload, WiFiCallback callback) {
        if(payload.length > 2){
            throw new ExceededPayloadSize();
        }

        return transport.MNCP().ByID(0).Send(payload, new WiFiResponseAdapter(callback), new DeviceDiscoveryPayloadSpecifier(PayloadType.WIFI_COMMAND, (byte)1, (byte)0), false);
    }

    /**
     * Each call creates its own ScanProcess, so separate scans share no scan state, only this
     * instance.
     */
    public boolean ScanForNetworkFromGateway(final ScanCallback callback) {
        return (new ScanProcess(callback, this)).ScanFromStart();
    }

    public boolean SetNetworkListener(NetworkListener networkListener){
        this.networkListener = networkListener;
        return true;
    }

    /**
     * Last write of the store chain. It updates the BSSID in the WLAN table and, once that write
     * is confirmed, commits the WLAN table.
     */
    protected boolean StoreBSSID(final WiFiNetwork wiFiNetwork, final StoreCallback storeCallback) {
        return database.DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, WLAN>().Update(ChillGatewaySchema.WLAN, WLAN.BSSID, 0, wiFiNetwork.GetBSSID()), new RemoteDatabaseCommandCallback() {
            @Override
            public <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse ioResponse, DatabasePayloadServer<T> databaseParser, DatabaseStatus databaseStatus) {
                if(ioResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()){
                    storeCallback.MethodToCallback(ioResponse, null);
                }else if(networkListener.HasChanged()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.NETWORK_CHANGED), null);
                }else if(!databaseParser.IsValidPacket()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null);
                }else if(!WiFiCommitTable(WiFiCommitValues.WLAN, storeCallback)) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
                }
            }
        });
    }

    public boolean StoreBaudRate(int baudRate, CommandCallback commandCallback){
        return false;
    }

    /**
     * Fifth link of the chain: it writes the channel, and a confirmed write starts StoreBSSID.
     */
    protected boolean StoreChannel(final WiFiNetwork wiFiNetwork, final StoreCallback storeCallback) {
        return database.DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, WLAN>().Update(ChillGatewaySchema.WLAN, WLAN.Channel, 0, wiFiNetwork.GetChannel()), new RemoteDatabaseCommandCallback() {
            @Override
            public <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse ioResponse, DatabasePayloadServer<T> databaseParser, DatabaseStatus databaseStatus) {
                if(ioResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()){
                    storeCallback.MethodToCallback(ioResponse, null);
                }else if(networkListener.HasChanged()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.NETWORK_CHANGED), null);
                }else if(!databaseParser.IsValidPacket()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null);
                }else if(!StoreBSSID(wiFiNetwork, storeCallback)) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
                }
            }
        });
    }

    public boolean StoreDHCP(boolean dhcp, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreHostname(String hostname, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreJoinTimer(CommandCallback commandCallback, int joinTimer){
        return false;
    }

    /**
     * Third link: it writes the pass key after converting its bytes to a String with
     * MacoStringHandler, then starts StoreSecurity.
     */
    protected boolean StorePassKey(final WiFiNetwork wiFiNetwork, final StoreCallback storeCallback) {
        return database.DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, WLAN>().Update(ChillGatewaySchema.WLAN, WLAN.PassKey, 0, MacoStringHandler.ByteArrayToString(wiFiNetwork.GetPassKey())), new RemoteDatabaseCommandCallback() {
            @Override
            public <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse ioResponse, DatabasePayloadServer<T> databaseParser, DatabaseStatus databaseStatus) {
                if(ioResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()){
                    storeCallback.MethodToCallback(ioResponse, null);
                }else if(networkListener.HasChanged()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.NETWORK_CHANGED), null);
                }else if(!databaseParser.IsValidPacket()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null);
                }else if(!StoreSecurity(wiFiNetwork, storeCallback)) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
                }
            }
        });
    }

    /**
     * First write of the chain that StoreWifiNetwork starts. A confirmed SSID write starts
     * StorePassKey with the same network and callback.
     */
    protected boolean StoreSSID(final WiFiNetwork wiFiNetwork, final StoreCallback storeCallback) {
        return database.DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, WLAN>().Update(ChillGatewaySchema.WLAN, WLAN.SSID, 0, wiFiNetwork.GetSSID()), new RemoteDatabaseCommandCallback() {
            @Override
            public <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse ioResponse, DatabasePayloadServer<T> databaseParser, DatabaseStatus databaseStatus) {
                if(ioResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()){
                    storeCallback.MethodToCallback(ioResponse, null);
                }else if(networkListener.HasChanged()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.NETWORK_CHANGED), null);
                }else if(!databaseParser.IsValidPacket()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null);
                }else if(!StorePassKey(wiFiNetwork, storeCallback)) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
                }
            }
        });
    }

    /**
     * Fourth link: it writes the security value, then starts StoreChannel.
     */
    protected boolean StoreSecurity(final WiFiNetwork wiFiNetwork, final StoreCallback storeCallback) {
        // OPEN is rewritten to AUTO on the caller's WiFiNetwork object itself, so the caller sees
        // AUTO afterwards and the same value carries on through the rest of the chain.
        if(wiFiNetwork.GetSecurityType() == WiFiSecurityValues.OPEN){
            wiFiNetwork.SetSecutityType(WiFiSecurityValues.AUTO);
        }

        // The column receives GetSecurityValue of the possibly rewritten type, not the enum
        // itself.
        return database.DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, WLAN>().Update(ChillGatewaySchema.WLAN, WLAN.Security, 0, wiFiNetwork.GetSecurityType().GetSecurityValue()), new RemoteDatabaseCommandCallback() {
            @Override
            public <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse ioResponse, DatabasePayloadServer<T> databaseParser, DatabaseStatus databaseStatus) {
                if(ioResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()){
                    storeCallback.MethodToCallback(ioResponse, null);
                }else if(networkListener.HasChanged()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.NETWORK_CHANGED), null);
                }else if(!databaseParser.IsValidPacket()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null);
                }else if(!StoreChannel(wiFiNetwork, storeCallback)) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
                }
            }
        });
    }

    public boolean StoreSoftAPAutoStart(boolean start, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreSoftAPChannel(int channel, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreSoftAPDHCPServer(boolean start, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreSoftAPDNSServer(boolean start, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreSoftAPIPAddress(int[] ipAddresses, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreSoftAPIdleTimeout(int idleTimeout, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreSoftAPPassphrase(String passphrase, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreSoftAPSSID(String ssid, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreSoftAPURL(String url, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreStaticDNS(int[] dnsAddress, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreStaticGateway(int[] gatewayAddress, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreStaticIPAddress(int[] ipAddresses, CommandCallback commandCallback){
        return false;
    }

    public boolean StoreStaticNetmask(int[] netMask, CommandCallback commandCallback){
        return false;
    }

    /**
     * The boolean only says whether the first write (SSID) was accepted. Further failures, and any
     * later outcome, arrive through callback.
     */
    public boolean StoreWifiNetwork(final WiFiNetwork wiFiNetwork, final StoreCallback callback) {
        return StoreSSID(wiFiNetwork, callback);
    }

    /**
     * Every WiFi command, including those in the store, commit, save and restart chains, passes
     * through here on MNCP connection 0, with WiFiResponseAdapter turning the raw response into a
     * WiFiPayloadResponse.
     */
    public boolean WiFiCommand(WiFiPayloadCommand payloadCommand, final WiFiCallback wiFiCallback) {
        byte[] payload = payloadCommand.GetWifiPayloadCommand();

        // Encryption is switched on only for commands whose type says they need the admin
        // password.
        return transport.MNCP().ByID(0).Send(payload, new WiFiResponseAdapter(wiFiCallback), new DeviceDiscoveryPayloadSpecifier(PayloadType.WIFI_COMMAND, (byte)1, (byte)0), payloadCommand.GetCommand().RequiresAdminPassword());
    }

    /**
     * Sends COMMIT_SETTINGS for the given table. Once the module accepts it, polling continues in
     * CommitPollCallback, which receives storeCallback and this instance.
     */
    protected boolean WiFiCommitTable(final WiFiCommitValues wiFiCommitValues, final StoreCallback storeCallback) {
        return WiFiCommand(new WiFiPayloadCommand(WiFiCommandValues.COMMIT_SETTINGS, wiFiCommitValues), new WiFiCallback() {
            @Override
            public void MethodToCallback(IOResponse ioResponse, WiFiPayloadResponse wiFiPayloadResponse) {
                if(ioResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()){
                    storeCallback.MethodToCallback(ioResponse, null);
                }else if(networkListener.HasChanged()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.NETWORK_CHANGED), null);
                }else if(wiFiPayloadResponse.response_code != WiFiResponseCodeValues.SUCCESS.GetResponseCodeValue()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
                }else{
                    (new CommitPollCallback(new Timer(), storeCallback, AckMeWiFi.this, wiFiCommitValues)).schedulePoll();
                }
            }
        });
    }

    /**
     * Sends NETWORK_RESET for the target network and hands the wait for reconnection to
     * NetworkConnectionCallback.
     */
    protected boolean WiFiRestartWLAN(final WiFiTargetNetworkValues wiFiTargetNetworkValues, final StoreCallback storeCallback) {
        return WiFiCommand(new WiFiPayloadCommand(WiFiCommandValues.NETWORK_RESET, wiFiTargetNetworkValues), new WiFiCallback() {
            @Override
            public void MethodToCallback(IOResponse ioResponse, WiFiPayloadResponse wiFiPayloadResponse) {
                if(ioResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()){
                    storeCallback.MethodToCallback(ioResponse, null);
                }else if(networkListener.HasChanged()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.NETWORK_CHANGED), null);
                }else if(wiFiPayloadResponse.response_code != WiFiResponseCodeValues.SUCCESS.GetResponseCodeValue()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
                }else{
                    (new NetworkConnectionCallback(new Timer(), wiFiTargetNetworkValues, storeCallback, AckMeWiFi.this)).onTimeout();
                }
            }
        });
    }

    /**
     * Sends SAVE; when the module reports SUCCESS, it restarts the WLAN target with the same
     * storeCallback.
     */
    protected boolean WiFiSaveSettings(final StoreCallback storeCallback) {
        return WiFiCommand(new WiFiPayloadCommand(WiFiCommandValues.SAVE), new WiFiCallback() {
            @Override
            public void MethodToCallback(IOResponse ioResponse, WiFiPayloadResponse wiFiPayloadResponse) {
                if(ioResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()){
                    storeCallback.MethodToCallback(ioResponse, null);
                }else if(networkListener.HasChanged()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.NETWORK_CHANGED), null);
                }else if(wiFiPayloadResponse.response_code != WiFiResponseCodeValues.SUCCESS.GetResponseCodeValue()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
                }else if(!WiFiRestartWLAN(WiFiTargetNetworkValues.WLAN, storeCallback)) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
                }
            }
        });
    }

    /**
     * Unlike the other callbacks, this one does not check the transport code or response_code. It
     * always passes ipAddress to storeCallback, along with either NETWORK_CHANGED or the unchanged
     * IOResponse, which may itself be a failure.
     */
    protected boolean WiFiSwitchTCP(final WiFiTargetNetworkValues wiFiTargetNetworkValues, final String ipAddress, final StoreCallback storeCallback) {
        return WiFiCommand(new WiFiPayloadCommand(WiFiCommandValues.SWITCH_TCPS, wiFiTargetNetworkValues), new WiFiCallback() {
            @Override
            public void MethodToCallback(IOResponse ioResponse, WiFiPayloadResponse wiFiPayloadResponse) {
                // The network-change check comes first here, so NETWORK_CHANGED replaces even a
                // failed IOResponse.
                if(networkListener.HasChanged()) {
                    storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.NETWORK_CHANGED), ipAddress);
                }else{
                    storeCallback.MethodToCallback(ioResponse, ipAddress);
                }
            }
        });
    }
}
