package com.zentaro.framework.bootloader.interfaces;

import com.zentaro.framework.line.PollResponse;
import com.zentaro.framework.transport.IOResponse;

/**
 * Method responds to a request to poll the Gateway or Driver for their bootloader status.
 * @see #MethodToCallback
 */
public interface PollBootloaderCallback {
    /**
     * Method returns the result of polling the Gateway or Driver for their bootloader status.
     * @param io_response Contains a response code with a short description of the finished operation.
     * @param poll_result Result contains a poll response sent from the Gateway or Driver.
     */
    public void MethodToCallback(IOResponse io_response, PollResponse poll_result);
}
