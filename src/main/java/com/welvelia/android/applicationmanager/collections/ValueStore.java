/*
 * Builds a screen-to-label map from a raw list of UiInfo and exposes it through getMap.
 */
package com.welvelia.android.applicationmanager.collections;

import com.welvelia.android.applicationmanager.config.UiInfo;

import java.util.List;

public final class ValueStore {
    /**
     * A null list leaves map null, so getMap returns null; when two entries share a screen, the
     * later label wins.
     */
    public ValueStore(List uiInfoList) {
        if (uiInfoList != null) {
            map = new ValueMap();
            for (UiInfo ui:(List<UiInfo>) uiInfoList) {
                map.put(ui.screen, ui.label);
            }
        }
    }
    public final ValueMap getMap() {
        return map;
    }
    private ValueMap map;
}
