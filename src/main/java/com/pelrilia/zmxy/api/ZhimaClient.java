/*
 * Sends a request in a given scene and returns the response type the request declares.
 */
package com.pelrilia.zmxy.api;

public interface ZhimaClient {

    public <T extends ZhimaResponse> T execute(ZhimaRequest<T> request, String scene) throws Exception;

    public <T extends ZhimaResponse> T execute(ZhimaRequest<T> request, String scene, String platform, String extParams) throws Exception;
}
