package com.ur.util;

import java.util.Properties;

/**
 * Stand-in for the host application's API: properties with typed getters; a missing or
 * unparseable value gives the default.
 */
public class NiceProperties extends Properties {

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getProperty(key, "").trim();
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public int getInteger(String key, int defaultValue) {
        try {
            return Integer.parseInt(getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
