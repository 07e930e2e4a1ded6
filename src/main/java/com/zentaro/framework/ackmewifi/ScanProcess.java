/*
 * Runs a WLAN scan as a chain of commands: WLAN_SCAN_INITIALISE first, then one WLAN_SCAN_CHANNEL
 * per channel. Each successful reply starts the next channel from inside its callback. Items from
 * every channel collect in wlanItems. The first failure or the last channel calls finishScan,
 * which converts the items to WiFiNetwork objects on success or reports null with the stored
 * error. Each step reads and updates the shared fields channelIndex and response.
 */
package com.zentaro.framework.ackmewifi;

import com.zentaro.framework.ackmewifi.interfaces.ScanCallback;
import com.zentaro.framework.ackmewifi.interfaces.WiFiCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.framework.wifinetwork.WiFiNetwork;
import com.zentaro.mncp.wifi.WiFiPayloadCommand;
import com.zentaro.mncp.wifi.WiFiPayloadResponse;
import com.zentaro.mncp.wifi.WiFiWLANItem;
import com.zentaro.mncp.wifi.enums.WiFiCommandValues;
import com.zentaro.mncp.wifi.enums.WiFiTargetChannelValues;

import java.util.ArrayList;
import java.util.List;

public class ScanProcess {
    AckMeWiFi wifi;
    ScanCallback callback;
    /**
     * Grows across all channel replies and is converted only when the scan finishes successfully.
     */
    List<WiFiWLANItem> wlanItems = new ArrayList<>();
    /**
     * Starts at 1 and is matched against each channel enum's GetChannelValue; it advances once per
     * successful channel reply.
     */
    int channelIndex = 1;
    /**
     * Starts as COMMAND_SUCCESSFUL and is overwritten by the first failure; finishScan branches on
     * it.
     */
    IOResponse response;

    public ScanProcess(ScanCallback targetCallback, AckMeWiFi ackMeWifi) {
        this.callback = targetCallback;
        this.wifi = ackMeWifi;
        response = new IOResponse();
        response.SetResponseCode(IOResponseCodes.COMMAND_SUCCESSFUL);
    }

    /**
     * Returns whether the initialise command could be sent, while the scan result itself arrives
     * later through callback. Neither wlanItems nor channelIndex is reset, so a second call
     * continues from the existing state.
     */
    public boolean ScanFromStart() {
        WiFiPayloadCommand scanInit = new WiFiPayloadCommand(WiFiCommandValues.WLAN_SCAN_INITIALISE);
        // Captured so the anonymous callback can assign the outer response field.
        ScanProcess process = this;
        return wifi.WiFiCommand(scanInit, new WiFiCallback() {
            @Override
            public void MethodToCallback(IOResponse iORes, WiFiPayloadResponse response) {
                if ( iORes.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() ) {
                    if ( response.valid_packet ) {
                        scanChannel(channelIndex);
                    } else {
                        IOResponse r = new IOResponse();
                        r.SetResponseCode(IOResponseCodes.TRASH_RECEIVED);
                        process.response = r;
                        finishScan();
                    }
                } else {
                    process.response = iORes;
                    finishScan();
                }
            }
        });
    }

    // Scans the current channel; each successful result moves on to the next channel until all are done.
    private void scanChannel(int channelIndex) {
        // Sends the command for the enum value whose channel value equals the channelIndex field,
        // which is what the callbacks advance.
        for(WiFiTargetChannelValues val:WiFiTargetChannelValues.values()){
            if ( this.channelIndex == val.GetChannelValue() ){
                WiFiPayloadCommand scanChannel = new WiFiPayloadCommand(WiFiCommandValues.WLAN_SCAN_CHANNEL,val);
                WiFiCallback callback = new WiFiCallback() {
                        @Override
                        public void MethodToCallback(IOResponse iOResponse, WiFiPayloadResponse response) {
                            if ( iOResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() ) {
                                if ( response.valid_packet ) {
                                    wlanItems.addAll(response.GetWLANItemList());
                                    // Continues while channelIndex is below the number of channel
                                    // enum values, so with N values the index runs from 1 to N
                                    // before finishing.
                                    if ( ScanProcess.this.channelIndex < WiFiTargetChannelValues.values().length ){
                                        ScanProcess.this.channelIndex++;
                                        scanChannel(ScanProcess.this.channelIndex);
                                    } else {
                                        finishScan();
                                    }
                                } else {
                                    // The received IOResponse object itself is relabelled
                                    // TRASH_RECEIVED and kept as the scan result.
                                    iOResponse.SetResponseCode(IOResponseCodes.TRASH_RECEIVED);
                                    ScanProcess.this.response = iOResponse;
                                    finishScan();
                                }
                            } else {
                                ScanProcess.this.response = iOResponse;
                                finishScan();
                            }
                        }
                    };
                // A channel command that cannot be sent ends the scan with TRASH_RECEIVED.
                if ( !wifi.WiFiCommand(scanChannel,callback) ) {
                    IOResponse r = new IOResponse();
                    r.SetResponseCode(IOResponseCodes.TRASH_RECEIVED);
                    this.response = r;
                    finishScan();
                }
            }
        }
    }

    private void finishScan() {
        // With no callback the results are simply dropped.
        if ( this.callback != null ) {
            if ( response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() ) {
                List<WiFiNetwork> networkList = new ArrayList<>();
                // Items from channels already scanned are converted only on success; any failure
                // reports null and discards them.
                for(WiFiWLANItem item: this.wlanItems){
                    WiFiNetwork network = new WiFiNetwork(item);
                    networkList.add(network);
                }
                this.callback.MethodToCallback(response, networkList);
            } else {
                this.callback.MethodToCallback(response, null);
            }
        }
    }
}
