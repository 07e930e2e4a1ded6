/*
 * Receives the outcome that the chained settings-change handlers report.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.transport.IOResponse;

interface ResponseCallback
{
    public void onResponse(IOResponse response);
}
