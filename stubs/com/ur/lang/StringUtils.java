package com.ur.lang;

import java.util.regex.Pattern;

/**
 * Stand-in for the host application's API: string helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * The text split at each literal occurrence of the separator.
     */
    public static String[] divide(String separator, String text) {
        return text.split(Pattern.quote(separator), -1);
    }
}
