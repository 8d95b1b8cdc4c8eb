package com.pelrilia.zmxy.api;

/**
 * Thrown when a reply cannot be turned into the typed response.
 */
public class ZhimaApiException extends Exception {

    private static final long serialVersionUID = -2419436385347219447L;

    public ZhimaApiException(String message) {
        super(message);
    }

    /**
     * Wraps a JSON parse failure or a reflection failure, keeping it as the cause.
     */
    public ZhimaApiException(Throwable cause) {
        super(cause);
    }
}
