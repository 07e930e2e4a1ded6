/*
 * Runs a file download on the WiFi module from a local file server. run first queries the module's
 * TCP status, and the reply arrives in MethodToCallback. On a WLAN or SOFTAP answer,
 * MethodToCallback sends an HTTP download command that names this host's site-local address, the
 * file server port and the file name. The same method handles the download reply, so a SUCCESS
 * code starts SendDownloadPoll, whose replies go to a separate WifiDownloadPollCallback. Failures,
 * timeouts and unexpected codes are reported as error IOResponses through the
 * WifiDownloadCallback.
 */
package com.zentaro.framework.gatewaytype.chill.ackmewifi;

import com.zentaro.framework.ackmewifi.AckMeWiFi;
import com.zentaro.framework.ackmewifi.interfaces.WiFiCallback;
import com.zentaro.framework.gatewaytype.chill.ackmewifi.interfaces.WifiDownloadCallback;
import com.zentaro.framework.gatewaytype.chill.fileserver.FileServer;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.wifi.WiFiPayloadCommand;
import com.zentaro.mncp.wifi.WiFiPayloadResponse;
import com.zentaro.mncp.wifi.enums.WiFiCommandValues;
import com.zentaro.mncp.wifi.enums.WiFiResponseCodeValues;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class WifiDownloadHandler implements WiFiCallback, Runnable {

    private final AckMeWiFi ackMeWiFi;
    private final String fileName;
    private final FileServer fileServer;
    private final WifiDownloadCallback callback;

    @Override
    public void run() {

        // Only a send that is rejected is reported here; the module's reply arrives later through
        // MethodToCallback.
        boolean success = ackMeWiFi
                .WiFiCommand(new WiFiPayloadCommand(WiFiCommandValues.QUERY_TCP_STATUS), this);
        if (!success) {
            callback.WifiCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        }

    }

    public WifiDownloadHandler(AckMeWiFi ackMeWiFi,
                               String fileName,
                               FileServer fileServer,
                               WifiDownloadCallback callback) {
        this.ackMeWiFi = ackMeWiFi;
        this.fileName = fileName;
        this.fileServer = fileServer;
        this.callback = callback;
    }

    /**
     * Returns the first site-local address found on an interface that is up, not virtual and not
     * loopback. It returns null if there is none or if enumeration throws SocketException. When
     * several addresses qualify, interface order decides which one is returned.
     */
    private static String getLocalAddress() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                if (ni.isVirtual() || ni.isLoopback() || !ni.isUp()) {
                    continue;
                }
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (ia.isSiteLocalAddress()) {
                        return ia.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    private boolean requestDownload(String interfaceName) {
        String address = getLocalAddress();
        if (address == null) {
            return false;
        }
        String target = interfaceName
                + " "
                + address
                + ":"
                + fileServer.getListeningPort()
                + "/?file="
                + fileName;
        return ackMeWiFi
                .WiFiCommand(new WiFiPayloadCommand(WiFiCommandValues.HTTP_DOWNLOAD,
                        target + " " + fileName), this);
    }

    @Override
    public void MethodToCallback(IOResponse response, WiFiPayloadResponse wifi_response) {

        // Checks run in a fixed order: transport failure, caller timeout, unparsable packet, then
        // the module's response code; the first match decides the outcome.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.WifiCallback(response);

        } else if (callback.HasTimedOut()) {
            callback.WifiCallback(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT));

        } else if (!wifi_response.valid_packet) {
            callback.WifiCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));

        } else if (wifi_response.response_code == WiFiResponseCodeValues.SUCCESS.GetResponseCodeValue()) {
            // NOTE: if the download started successfully then poll for results
            if (!SendDownloadPoll()) {
                callback.WifiCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
            }

        } else if (wifi_response.response_code == WiFiResponseCodeValues.WLAN.GetResponseCodeValue()) {
            if (!requestDownload("-i wlan")) {
                callback.WifiCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
            }

        } else if (wifi_response.response_code == WiFiResponseCodeValues.SOFTAP.GetResponseCodeValue()) {
            if (!requestDownload("-i softap")) {
                callback.WifiCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
            }

        } else {
            callback.WifiCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));

        }

    }

    /**
     * Sends a query for the last non-blocking command, and a new WifiDownloadPollCallback receives
     * the reply and may call this again to retry. Returns the boolean from WiFiCommand, which
     * callers treat as send success.
     */
    public boolean SendDownloadPoll() {

        return ackMeWiFi.WiFiCommand(new WiFiPayloadCommand(
                WiFiCommandValues.QUERY_LAST_NON_BLOCKING), new WifiDownloadPollCallback(
                callback, this));

    }

}
