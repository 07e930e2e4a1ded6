/*
 * Receives a transport response together with its decoded timer payload; QueryTimerResponseHandler
 * implements it.
 */
package com.zentaro.framework.gatewaytype.chill.timer;

import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.timer.TimerPayloadResponse;

interface TimerPayloadCallback
{
 void MethodToCallback(final IOResponse response, final TimerPayloadResponse timerPayload);
}
