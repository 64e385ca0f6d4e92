package com.ur.lang;

/**
 * Stand-in for the host application's API: parsing of primitives with a default.
 */
public class PrimitiveUtils {

    private PrimitiveUtils() {
    }

    public static double parseDouble(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
