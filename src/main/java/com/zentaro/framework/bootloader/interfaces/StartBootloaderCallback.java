package com.zentaro.framework.bootloader.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * A method that responds to a request to start the Bootloader an executable firmware image.
 * @see #MethodToCallback
 */
public interface StartBootloaderCallback {
    /**
     * A method that is called when a request to start the Bootloader is processed.
     * @param io_response Contains a response code and short description of the finished operation.
     * A value of COMMAND_SUCCESSFUL will be returned during successful operation.
     */
    public void MethodToCallback(IOResponse io_response);
}
