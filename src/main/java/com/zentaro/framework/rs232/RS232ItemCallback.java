/*
 * Adds no methods; it only names TransportCallback as a separate type.
 */
package com.zentaro.framework.rs232;

import com.zentaro.framework.transport.TransportCallback;

public interface RS232ItemCallback extends TransportCallback {
}
