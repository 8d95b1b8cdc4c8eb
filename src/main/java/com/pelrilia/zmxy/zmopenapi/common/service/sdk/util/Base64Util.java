package com.pelrilia.zmxy.zmopenapi.common.service.sdk.util;

import java.util.Base64;

/**
 * Standard Base64, as the gateway sends and reads it.
 */
public class Base64Util {

    public static String byteArrayToBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Text outside the standard alphabet, line breaks included, is rejected with
     * IllegalArgumentException.
     */
    public static byte[] base64ToByteArray(String base64) {
        return Base64.getDecoder().decode(base64);
    }
}
