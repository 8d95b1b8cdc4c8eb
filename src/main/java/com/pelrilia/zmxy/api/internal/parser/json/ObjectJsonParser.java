/*
 * Binds a ZhimaParser to one response class and hands each reply to a JsonConverter to fill a new
 * instance.
 */
package com.pelrilia.zmxy.api.internal.parser.json;

import com.pelrilia.zmxy.api.ZhimaApiException;
import com.pelrilia.zmxy.api.ZhimaParser;
import com.pelrilia.zmxy.api.ZhimaResponse;
import com.pelrilia.zmxy.api.internal.mapping.Converter;

/**
 * Parses a JSON reply into the response class it was built with.
 */
public class ObjectJsonParser<T extends ZhimaResponse> implements ZhimaParser<T> {

    private final Class<T> clazz;

    public ObjectJsonParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    public T parse(String rsp) throws ZhimaApiException {
        // A fresh converter per call; converters hold no state, so nothing carries over between
        // parses.
        Converter converter = new JsonConverter();
        return converter.toResponse(rsp, clazz);
    }

    public Class<T> getResponseClass() {
        return clazz;
    }
}
