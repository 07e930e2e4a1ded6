package com.teltavex.switches.provider.base;

/**
 * Base interface shared by all model objects.
 */
public interface BaseModel {
}
