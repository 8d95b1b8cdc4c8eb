/*
 * Supplies a call's method name, version, text parameters and expected response class to the
 * client.
 */
package com.pelrilia.zmxy.api;

import java.util.Map;

public interface ZhimaRequest<T extends ZhimaResponse> {

    String getApiMethodName();

    Map<String, String> getTextParams();

    String getApiVersion();

    void setApiVersion(String apiVersion);

    Class<T> getResponseClass();

}
