/*
 * Null-safe emptiness check; a whitespace-only string counts as non-empty.
 */
package com.pelrilia.zmxy.zmopenapi.common.service.sdk.util;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
