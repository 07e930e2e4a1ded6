/*
 * Serves one bundled resource over HTTP as a download, to a single permitted client. The
 * constructor fixes three things: the allowed remote address, the file name clients must ask for,
 * and the classpath path of the resource. StartServer binds a port, which GetPort then reports.
 * Each request goes through serve, which checks the caller's address and then the file query
 * parameter. Only on a match does it hand off to serveFile; every other outcome becomes a
 * plain-text 403.
 */
package com.zentaro.framework.gatewaytype.chill.fileserver;

import com.zentaro.framework.core.APICore;
import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class FileServer extends NanoHTTPD
{
    private final String allowedAddress;
    private final String fileName;
    private final String resourcePath;

    public static final String GET_FILE_PARAM               = "file";

    /**
     * Opens the resource relative to APICore and streams it as application/octet-stream, with
     * Content-Disposition naming it fileName. A missing resource is turned into an IOException, so
     * both failure paths share the same 403 reply.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "OBL_UNSATISFIED_OBLIGATION", justification = "Guarantee clean up within NanoHTTPD library.")
    private Response serveFile()
    {
        Response response;

        try {
            InputStream inputStream = APICore.class.getResourceAsStream(resourcePath);

            if (inputStream == null) {
                throw new IOException();
            }

            long length = inputStream.available();

            response = new Response(Response.Status.OK, "application/octet-stream", inputStream);

            response.addHeader("Content-Length", "" + length);
            response.addHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        }
        catch (IOException e) {
            response = forbiddenResponse("Reading file failed.");
        }
        return response;
    }

    private Response forbiddenResponse(String s)
    {
        return new Response(Response.Status.FORBIDDEN, "text/plain", "FORBIDDEN: " + s);
    }

    public FileServer(String allowedAddress, String fileName, String resourcePath)
    {
        // Port 0 lets the system pick any free port; the real one is only known after start,
        // through GetPort.
        super(0);
        this.allowedAddress = allowedAddress;
        this.fileName = fileName;
        this.resourcePath = resourcePath;
    }

    public int GetPort()
    {
        return this.getListeningPort();
    }

    public boolean StartServer()
    {
        boolean succeeded;

        try {
            this.start();
            // Success needs more than a start call that didn't throw: the port must be
            // non-negative and the server thread alive.
            succeeded = this.GetPort() >= 0 && this.isAlive();
        }
        catch (IOException e) {
            succeeded = false;
        }

        return succeeded;
    }

    public void StopServer()
    {
        this.stop();
    }

    @Override
    public Response serve(IHTTPSession session)
    {
        Response response;

        if (!session.getHeaders().containsKey("remote-addr")) {
            response = forbiddenResponse("Who are you bro?");
        }
        else if (!session.getHeaders().get("remote-addr").equals(allowedAddress) && !allowedAddress.equals("")) {
            response = forbiddenResponse("Who are you bro?");
        }
        else {
            Map<String, String> params = session.getParms();

            if (params.get(GET_FILE_PARAM) == null) {
                response = forbiddenResponse("No file specified.");
            }
            else if (params.get(GET_FILE_PARAM).equals(fileName)) {
                session.getHeaders();
                response = serveFile();
            }
            else {
                response = forbiddenResponse("Unrecognised file.");
            }
        }

        return response;
    }
}
