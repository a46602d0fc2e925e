package com.fendabex.adiscope.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The units the server asks to preload, keyed by unit id.
 */
public class PreloadUnitInfo {
    private Map<String, Object> unitInfo = new HashMap<>();

    public Map<String, Object> getUnitInfo() { return unitInfo; }
}
