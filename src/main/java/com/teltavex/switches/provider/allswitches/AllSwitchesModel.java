package com.teltavex.switches.provider.allswitches;

import android.support.annotation.Nullable;

import com.teltavex.switches.provider.base.BaseModel;

/**
 * Data model for the {@code all_switches} table.
 */
public interface AllSwitchesModel extends BaseModel {

    /**
     * Can be {@code null}.
     */
    @Nullable
    Integer getSwitchId();

    /**
     * Can be {@code null}.
     */
    @Nullable
    Integer getSwitchStatus();

    /**
     * Can be {@code null}.
     */
    @Nullable
    Integer getSwitchLevel();

    /**
     * Can be {@code null}.
     */
    @Nullable
    Integer getIsExpanded();
}
