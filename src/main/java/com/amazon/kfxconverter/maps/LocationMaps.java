package com.amazon.kfxconverter.maps;

/**
 * The position map and the location map that one step makes together.
 */
public class LocationMaps {
    /**
     * Both maps are untyped and unchecked, and either may be null.
     */
    private final Object posMap;
    private final Object locMap;

    public LocationMaps(Object posMap, Object locMap) {
        this.posMap = posMap;
        this.locMap = locMap;
    }

    public Object getPosMap() {
        return posMap;
    }

    public Object getLocMap() {
        return locMap;
    }
}
