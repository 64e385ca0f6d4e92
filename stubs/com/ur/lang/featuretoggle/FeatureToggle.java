package com.ur.lang.featuretoggle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host application's API: feature toggles held in memory. A toggle nobody set is
 * undefined and inactive.
 */
public class FeatureToggle {
    private static final Map<String, Boolean> FEATURES = new ConcurrentHashMap<>();

    private FeatureToggle() {
    }

    public static boolean isActive(String feature) {
        return Boolean.TRUE.equals(FEATURES.get(feature));
    }

    public static boolean isFeatureDefined(String feature) {
        return FEATURES.containsKey(feature);
    }

    public static void activateFeature(String feature) {
        FEATURES.put(feature, true);
    }

    public static void deactivateFeature(String feature) {
        FEATURES.put(feature, false);
    }

    /**
     * Makes the toggle undefined again, as if nobody had set it.
     */
    public static void removeFeature(String feature) {
        FEATURES.remove(feature);
    }
}
