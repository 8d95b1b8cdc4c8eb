/*
 * Plain bean for the gateway's reply: a success flag, the encrypted response, the gateway's
 * signature over it and the decrypted result. Until a setter runs, success is false and the
 * strings are null, which a caller sees as a failed call with no result.
 */
package com.pelrilia.zmxy.zmopenapi.common.service.sdk.response;

/**
 * Zm open api返回结果
 */
public class ZmOpenApiResponse {

    /**
     * 请求是否成功
     */
    private boolean success;

    /**
     * 加密后的返回数据，Base64编码
     */
    private String response;

    /**
     * 网关对返回数据的签名
     */
    private String signResponse;

    /**
     * 解密并验签后的返回数据
     */
    private String result;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getSignResponse() {
        return signResponse;
    }

    public void setSignResponse(String signResponse) {
        this.signResponse = signResponse;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
