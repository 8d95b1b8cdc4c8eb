/*
 * Builds a response object of the given class from raw response text.
 */
package com.pelrilia.zmxy.api.internal.mapping;

import com.pelrilia.zmxy.api.ZhimaApiException;
import com.pelrilia.zmxy.api.ZhimaResponse;

public interface Converter {

    <T extends ZhimaResponse> T toResponse(String rsp, Class<T> clazz) throws ZhimaApiException;
}
