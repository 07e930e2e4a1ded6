package com.zentaro.framework.gatewaytype.chill.information;

import com.zentaro.framework.transport.IOResponse;

/**
 * Interface for handling results and timeouts in firmware update operations.
 * <p>
 * Implementations are passed between the callback classes in the firmware
 * update chain to allow centralized result handling and timeout checks.
 */
interface TimeoutResponseHandler {

    /**
     * Handles an IO response that ends a step of the firmware update process.
     *
     * @param ioResponse the IO response from the gateway communication
     */
    void handleResponse(IOResponse ioResponse);

    /**
     * Checks whether the firmware update process has timed out.
     *
     * @return {@code true} if the operation has timed out, {@code false} otherwise
     */
    boolean HasTimedOut();
}
