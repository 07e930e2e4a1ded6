/*
 * Package-private hook that receives a single transport response and no payload.
 */
package com.zentaro.framework.bootloader;

import com.zentaro.framework.transport.IOResponse;

interface BootloadResponseCallback {
    void onResponse(IOResponse response);
}
