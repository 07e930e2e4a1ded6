/*
 * Declares a marker interface that extends the transport callback contract without adding methods.
 */
package com.zentaro.framework.mncp;

import com.zentaro.framework.transport.TransportCallback;

public interface MNCPItemCallback extends TransportCallback
{}
