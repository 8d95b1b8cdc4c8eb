/*
 * Turns each Zm open API request into a form of four fields: params, appId, charset and sign. It
 * then either posts that form with WebUtils or appends it as a query to a server URL. Every method
 * first joins the request's text parameters into one string with WebUtils.buildQuery, and
 * RSACoderUtil derives params from it with the Zm public key and sign with the private key. The
 * two keys and the charset are set at construction and shared by all calls. Only the
 * ZmOpenApiResponse overload decrypts and verifies the reply; the other execute overloads return
 * the parsed JSON as it comes.
 */
package com.pelrilia.zmxy.zmopenapi.common.service.sdk;

import com.alibaba.fastjson.JSONObject;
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
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.util.Base64Util;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.util.RSACoderUtil;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.util.WebUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认的ZmOpenApiClient实现
 */
public class DefaultZmOpenApiClient implements ZmOpenApiClient {

    /**
     * 芝麻公开API的RSA公钥
     */
    private final String zmPublicKey;

    /**
     * RSA公钥对应的RSA私钥
     */
    private final String privateKey;

    /**
     * 客户端请求编码
     */
    private String charset = "UTF-8";

    /**
     * 连接超时时间
     */
    private final int connectTimeout = 6000;

    /**
     * 读取数据超时时间
     */
    private final int readTimeout = 30000;

    /**
     * 上传文件超时时间
     */
    private final int fileUploadTimeout = 3600000;

    /**
     * 默认的params参数名
     */
    private static final String PARAM_URL_NAME = "params";

    /**
     * 默认的appId参数名
     */
    private static final String APPID_URL_NAME = "appId";

    /**
     * 默认的sign参数名
     */
    private static final String SIGN_URL_NAME = "sign";

    /**
     * 默认的charset参数名
     */
    private static final String CHARSET_URL_NAME = "charset";

    /**
     * 构造方法
     *
     * @param zmPublicKey 芝麻开放api-gateway的公钥
     * @param privateKey  rsa私钥对
     */
    public DefaultZmOpenApiClient(String zmPublicKey, String privateKey) {
        // Keeps the default charset "UTF-8"; both keys are stored as given, with no check here for
        // null or empty values.
        this.zmPublicKey = zmPublicKey;
        this.privateKey = privateKey;
    }

    /**
     * 构造方法
     *
     * @param zmPublicKey 芝麻开放api-gateway的公钥
     * @param privateKey  rsa私钥对
     * @param charset     请求编码
     */
    public DefaultZmOpenApiClient(String zmPublicKey, String privateKey, String charset) {
        this.zmPublicKey = zmPublicKey;
        this.privateKey = privateKey;
        // Replaces the "UTF-8" default. The same charset builds the query, turns text into bytes
        // for signing and decrypting, and is also sent to the server in the charset field.
        this.charset = charset;
    }

    @Override
    public ZmOpenApiResponse execute(ZmOpenApiRequest request, String serverUrl) throws Exception {
        // params and sign below are both derived from this one query string, so they always
        // describe the same parameters.
        Map<String, String> params = request.getTextParams();
        String paramsString = WebUtils.buildQuery(params, charset);
        Map<String, String> contents = new HashMap<String, String>();
        // params holds getParamsWithDecodeByPublicKey applied to the query with the Zm public key,
        // while sign holds getParamsWithDecodeByPrivateKey on the same query with the private key.
        // The order of the puts does not matter, because the fields go into a HashMap.
        contents.put(PARAM_URL_NAME, RSACoderUtil.getParamsWithDecodeByPublicKey(paramsString, charset, this.zmPublicKey));
        contents.put(APPID_URL_NAME, request.getAppId());
        contents.put(CHARSET_URL_NAME, this.charset);
        contents.put(SIGN_URL_NAME, RSACoderUtil.getParamsWithDecodeByPrivateKey(paramsString, charset, privateKey));
        // Posts with connectTimeout 6000 and readTimeout 30000 as passed to WebUtils.doPost; the
        // raw body is then parsed as JSON.
        String result = WebUtils.doPost(serverUrl, contents, this.charset, this.connectTimeout, this.readTimeout);

        // 解析返回结果
        ZmOpenApiResponse openApiResponse = JSONObject.parseObject(result, ZmOpenApiResponse.class);
        // Only a successful reply is decoded; on failure the parsed object is returned without
        // result being set.
        if (openApiResponse.isSuccess()) {
            String encodeResponse = openApiResponse.getResponse();
            // The response field is Base64 text: it is decoded to bytes, decrypted with the
            // private key and read back as a string in the client charset.
            byte[] byte64 = Base64Util.base64ToByteArray(encodeResponse);
            String responseResult = new String(RSACoderUtil.decryptByPrivateKey(byte64, privateKey), charset);
            // The check covers the SHA digest of the decrypted text, re-encoded in the client
            // charset, against signResponse using the Zm public key. A mismatch throws instead of
            // returning unverified data.
            byte[] shaResponse = RSACoderUtil.encryptSHA(responseResult.getBytes(charset));
            boolean verify = RSACoderUtil.verify(shaResponse, this.zmPublicKey, openApiResponse.getSignResponse());
            if (!verify) {
                throw new Exception("ERROR ## doSign by zmPublicKey has an error");
            }
            // result is set only after the signature check has passed.
            openApiResponse.setResult(responseResult);
        }
        return openApiResponse;
    }

    @Override
    public ZmOpenApiFeedbackResponse execute(ZmOpenApiFeedbackRequest request, String serverUrl) throws Exception {
        Map<String, String> params = request.getTextParams();
        String paramsString = WebUtils.buildQuery(params, charset);
        Map<String, String> contents = new HashMap<String, String>();
        contents.put(PARAM_URL_NAME, RSACoderUtil.getParamsWithDecodeByPublicKey(paramsString, charset, this.zmPublicKey));
        contents.put(APPID_URL_NAME, request.getAppId());
        contents.put(CHARSET_URL_NAME, this.charset);
        contents.put(SIGN_URL_NAME, RSACoderUtil.getParamsWithDecodeByPrivateKey(paramsString, charset, privateKey));
        String result = WebUtils.doPost(serverUrl, contents, this.charset, this.connectTimeout, this.readTimeout);

        // 解析返回结果
        ZmOpenApiFeedbackResponse openApiResponse = JSONObject.parseObject(result, ZmOpenApiFeedbackResponse.class);
        // Returned as parsed: unlike the ZmOpenApiResponse overload, this reply gets no Base64
        // decoding, decryption or signature check.
        return openApiResponse;
    }

    @Override
    public ZmOpenApiBatchFeedbackResponse execute(ZmOpenApiBatchFeedbackRequest request, String serverUrl) throws Exception {
        Map<String, String> params = request.getTextParams();
        String paramsString = WebUtils.buildQuery(params, charset);
        Map<String, String> contents = new HashMap<String, String>();
        // Unlike the other methods, params is built with encryptParamsWithoutURLEncoding; sign
        // still comes from getParamsWithDecodeByPrivateKey.
        contents.put(PARAM_URL_NAME, RSACoderUtil.encryptParamsWithoutURLEncoding(paramsString, charset, this.zmPublicKey));
        contents.put(APPID_URL_NAME, request.getAppId());
        contents.put(CHARSET_URL_NAME, this.charset);
        contents.put(SIGN_URL_NAME, RSACoderUtil.getParamsWithDecodeByPrivateKey(paramsString, charset, privateKey));
        // Only this overload sends the request's file parameters with the form. It also uses
        // fileUploadTimeout (3600000) in place of readTimeout (30000).
        String result = WebUtils.doPost(serverUrl, contents, request.getFileParams(), this.charset, this.connectTimeout, this.fileUploadTimeout);

        // 解析返回结果
        ZmOpenApiBatchFeedbackResponse openApiResponse = JSONObject.parseObject(result, ZmOpenApiBatchFeedbackResponse.class);
        return openApiResponse;
    }

    @Override
    public ZmOpenApiCheckAuthResponse execute(ZmOpenApiCheckAuthRequest request, String serverUrl) throws Exception {
        Map<String, String> params = request.getTextParams();
        String paramsString = WebUtils.buildQuery(params, charset);
        Map<String, String> contents = new HashMap<String, String>();
        contents.put(PARAM_URL_NAME, RSACoderUtil.getParamsWithDecodeByPublicKey(paramsString, charset, this.zmPublicKey));
        contents.put(APPID_URL_NAME, request.getAppId());
        contents.put(CHARSET_URL_NAME, this.charset);
        contents.put(SIGN_URL_NAME, RSACoderUtil.getParamsWithDecodeByPrivateKey(paramsString, charset, privateKey));
        String result = WebUtils.doPost(serverUrl, contents, this.charset, this.connectTimeout, this.readTimeout);

        // 解析返回结果
        ZmOpenApiCheckAuthResponse openApiResponse = JSONObject.parseObject(result, ZmOpenApiCheckAuthResponse.class);
        // Returned without decryption or signature check, as in the feedback overloads.
        return openApiResponse;
    }

    @Override
    public ZmOpenApiAuthEngineResponse execute(ZmOpenApiAuthEngineRequest request, String serverUrl) throws Exception {
        Map<String, String> params = request.getTextParams();
        String paramsString = WebUtils.buildQuery(params, charset);
        Map<String, String> contents = new HashMap<String, String>();
        contents.put(PARAM_URL_NAME, RSACoderUtil.getParamsWithDecodeByPublicKey(paramsString, charset, this.zmPublicKey));
        contents.put(APPID_URL_NAME, request.getAppId());
        contents.put(CHARSET_URL_NAME, this.charset);
        contents.put(SIGN_URL_NAME, RSACoderUtil.getParamsWithDecodeByPrivateKey(paramsString, charset, privateKey));
        String result = WebUtils.doPost(serverUrl, contents, this.charset, this.connectTimeout, this.readTimeout);

        // 解析返回结果
        ZmOpenApiAuthEngineResponse openApiResponse = JSONObject.parseObject(result, ZmOpenApiAuthEngineResponse.class);
        // The same form as the other execute overloads; only the parsed response type differs.
        return openApiResponse;
    }

    @Override
    public String buildAuthUrl(ZmOpenApiAuthEngineRequest request, String serverUrl) throws Exception {
        // Builds the same four fields as execute but sends nothing; they become the query of a GET
        // link instead.
        Map<String, String> params = request.getTextParams();
        String paramsString = WebUtils.buildQuery(params, charset);
        Map<String, String> contents = new HashMap<String, String>();
        contents.put(PARAM_URL_NAME, RSACoderUtil.getParamsWithDecodeByPublicKey(paramsString, charset, this.zmPublicKey));
        contents.put(APPID_URL_NAME, request.getAppId());
        contents.put(CHARSET_URL_NAME, this.charset);
        contents.put(SIGN_URL_NAME, RSACoderUtil.getParamsWithDecodeByPrivateKey(paramsString, charset, privateKey));

        // The four fields go through buildQuery a second time, in the client charset, so they are
        // joined as one query string.
        String query = WebUtils.buildQuery(contents, charset);
        StringBuilder url = new StringBuilder(serverUrl);
        // A "?" is added only when serverUrl contains none. For example, "/auth" becomes "/auth?"
        // followed by the query, while a URL that already contains "?" gets the query appended
        // directly.
        if (!serverUrl.contains("?")) {
            url.append("?");
        }
        url.append(query);
        return url.toString();
    }

    @Override
    public String buildAgreementUrl(ZmOpenApiAgreementRequest request, String serverUrl) throws Exception {
        // Same steps as buildAuthUrl, for an agreement request: the fields come from the request's
        // text params, are serialised with buildQuery and are appended after serverUrl.
        Map<String, String> params = request.getTextParams();
        String paramsString = WebUtils.buildQuery(params, charset);
        Map<String, String> contents = new HashMap<String, String>();
        contents.put(PARAM_URL_NAME, RSACoderUtil.getParamsWithDecodeByPublicKey(paramsString, charset, this.zmPublicKey));
        contents.put(APPID_URL_NAME, request.getAppId());
        contents.put(CHARSET_URL_NAME, this.charset);
        contents.put(SIGN_URL_NAME, RSACoderUtil.getParamsWithDecodeByPrivateKey(paramsString, charset, privateKey));

        String query = WebUtils.buildQuery(contents, charset);
        StringBuilder url = new StringBuilder(serverUrl);
        // As in buildAuthUrl, "?" is looked for anywhere in serverUrl, not only at its end.
        if (!serverUrl.contains("?")) {
            url.append("?");
        }
        url.append(query);
        return url.toString();
    }

}
