/*
 * Turns a WiFi version reply into an int array, stores it in wifi.firmwareVersion and passes it to
 * the callback. Failures reset the stored version to an empty array and report null with an error
 * code, except a version string without '-', which reports UNKNOWN_ERROR and leaves the stored
 * version as it was.
 */
package com.zentaro.framework.ackmewifi;

import com.zentaro.framework.ackmewifi.interfaces.QueryFirmwareVersionCallback;
import com.zentaro.framework.ackmewifi.interfaces.WiFiCallback;
import com.zentaro.framework.helper.MacoByteHandler;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.wifi.WiFiPayloadResponse;
import com.zentaro.mncp.wifi.enums.WiFiResponseCodeValues;

final class FirmwareVersionParser implements WiFiCallback {
    private final AckMeWiFi wifi;
    private final QueryFirmwareVersionCallback callback;

    public FirmwareVersionParser(AckMeWiFi wifi, QueryFirmwareVersionCallback callback) {
        this.wifi = wifi;
        this.callback = callback;
    }

    /**
     * Reformat a generic to a queryfirmwareversion response
     */
    @Override
    public void MethodToCallback(IOResponse iORes, WiFiPayloadResponse response) {
        if ( iORes.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() ){
            // The stored version is emptied on failure so an earlier reading does not stay visible
            // through GetFirmwareVersion.
            wifi.firmwareVersion = new int[0];
            callback.MethodToCallback(iORes, null);
        } else if ( response.valid_packet ) {
            // A valid packet with any response code other than WIFI_VERSION counts as an
            // unexpected reply.
            if (response.response_code != WiFiResponseCodeValues.WIFI_VERSION.GetResponseCodeValue()) {
                wifi.firmwareVersion = new int[0];
                callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
            } else {
                String versionString = response.GetWifiVersion();
                // The numeric part is everything after the last '-'; for example, "abc-2.1.0"
                // yields "2.1.0", which is then converted using "." as the delimiter.
                int loc = versionString.lastIndexOf('-');
                if (loc < 0) {
                    callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
                } else {
                    versionString = versionString.substring(loc + 1, versionString.length());
                    wifi.firmwareVersion = MacoByteHandler.ByteArrayToIntArray(MacoByteHandler.DelimitedStringToByteArray(versionString, "."));
                    // The callback receives the value read back through GetFirmwareVersion, not
                    // the freshly converted array directly.
                    callback.MethodToCallback(new IOResponse(), wifi.GetFirmwareVersion());
                }
            }
        } else {
            wifi.firmwareVersion = new int[0];
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null);
        }
    }
}
