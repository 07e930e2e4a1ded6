/*
 * Contract with one method that reports, as a boolean, whether something has changed.
 */
package com.zentaro.framework.ackmewifi.interfaces;

public interface NetworkListener {
    boolean HasChanged();
}
