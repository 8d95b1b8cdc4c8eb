/*
 * Holds what every ZmOpenApi call sends: the app id and a map of business params. The setter keeps
 * the caller's map itself, not a copy, so later changes to that map show up here.
 */
package com.pelrilia.zmxy.zmopenapi.common.service.sdk.request;

import java.util.Map;

/**
 * Zm open api请求数据
 */
public class ZmOpenApiRequest {

    /**
     * 开发者ID
     */
    private String appId;

    /**
     * 业务参数，加密并签名后发送
     */
    private Map<String, String> textParams;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Map<String, String> getTextParams() {
        return textParams;
    }

    public void setTextParams(Map<String, String> textParams) {
        this.textParams = textParams;
    }
}
