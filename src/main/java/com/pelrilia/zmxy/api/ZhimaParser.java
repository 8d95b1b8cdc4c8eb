/*
 * Turns raw response text into a typed response object.
 */
package com.pelrilia.zmxy.api;

public interface ZhimaParser<T extends ZhimaResponse> {

    T parse(String rsp) throws ZhimaApiException;

    Class<T> getResponseClass() throws ZhimaApiException;
}
