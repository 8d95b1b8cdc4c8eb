package com.pelrilia.zmxy.zmopenapi.common.service.sdk;

import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiAgreementRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiAuthEngineRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiBatchFeedbackRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiCheckAuthRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiFeedbackRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.response.ZmOpenApiAuthEngineResponse;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.response.ZmOpenApiBatchFeedbackResponse;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.response.ZmOpenApiCheckAuthResponse;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.response.ZmOpenApiFeedbackResponse;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.response.ZmOpenApiResponse;

/**
 * Zm开放API客户端
 */
public interface ZmOpenApiClient {

	/**
	 * 执行一次请求
	 * 
	 * @param request
	 *            Zm open api请求数据
	 * @param serverUrl
	 *            请求服务的URL
	 * @return
	 * @throws Exception
	 */
	ZmOpenApiResponse execute(ZmOpenApiRequest request, String serverUrl) throws Exception;

    /**
     * 执行一次反馈请求
     *
     * @param request
     *            Zm open api反馈请求数据
     * @param serverUrl
     *            请求服务的URL
     * @return
     * @throws Exception
     */
    ZmOpenApiFeedbackResponse execute(ZmOpenApiFeedbackRequest request, String serverUrl) throws Exception;

    /**
     * 执行一次批量反馈请求（文件上传）
     *
     * @param request
     *            Zm open api批量反馈请求数据
     * @param serverUrl
     *            请求服务的URL
     * @return
     * @throws Exception
     */
    ZmOpenApiBatchFeedbackResponse execute(ZmOpenApiBatchFeedbackRequest request, String serverUrl) throws Exception;

    /**
     * 执行一次授权状态查询请求
     *
     * @param request
     *            Zm open api授权状态查询请求数据
     * @param serverUrl
     *            请求服务的URL
     * @return
     * @throws Exception
     */
    ZmOpenApiCheckAuthResponse execute(ZmOpenApiCheckAuthRequest request, String serverUrl) throws Exception;

    /**
     * 执行一次获取授权引擎结果的请求
     *
     * @param request
     *            Zm open api获取授权引擎结果的请求数据
     * @param serverUrl
     *            请求服务的URL
     * @return
     * @throws Exception
     */
    ZmOpenApiAuthEngineResponse execute(ZmOpenApiAuthEngineRequest request, String serverUrl) throws Exception;

    /**
     * 生成授权引擎url
     *
     * @param request
     *            Zm open api获取授权引擎结果的请求数据
     * @param serverUrl
     *            请求服务的URL
     * @return
     * @throws Exception
     */
    String buildAuthUrl(ZmOpenApiAuthEngineRequest request, String serverUrl) throws Exception;

    /**
     * 生成授权协议url
     *
     * @param request
     *            Zm open api获取授权协议url的请求数据
     * @param serverUrl
     *            请求服务的URL
     * @return
     * @throws Exception
     */
    String buildAgreementUrl(ZmOpenApiAgreementRequest request, String serverUrl) throws Exception;
}
