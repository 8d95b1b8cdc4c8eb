/*
 * Sends one request to the open-platform server and returns its typed response. execute takes the
 * request's text parameters and builds a URL query string from them in the client charset. That
 * string goes through RSACoderUtil twice: once with the platform public key, stored as params, and
 * once with the caller's private key, stored as sign. These are posted as a form to serverUrl,
 * together with the app id, method, version, scene, platform and ext_params. The reply text is
 * then handed to an ObjectJsonParser built for the request's response class.
 */
package com.pelrilia.zmxy.api;

import com.pelrilia.zmxy.api.internal.parser.json.ObjectJsonParser;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.util.RSACoderUtil;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.util.WebUtils;

import java.util.HashMap;
import java.util.Map;

public class DefaultZhimaClient implements ZhimaClient {

    private final String serverUrl;
    private final String zmPublicKey;
    private final String privateKey;
    private String charset;
    private String appId;

    //超时时间默认设置为6s
    private final int connectTimeout = 6 * 1000;
    //默认readTimeout为30s
    private final int readTimeout = 30 * 1000;

    public DefaultZhimaClient(String serverUrl, String appId, String zmPublicKey, String privateKey) {
        // Falls back to UTF-8 when the caller gives no charset.
        this(serverUrl, appId, zmPublicKey, privateKey, ZhimaConstants.CHARSET_UTF8);
    }

    public DefaultZhimaClient(String serverUrl, String appId, String zmPublicKey, String privateKey, String charset) {
        this.serverUrl = serverUrl;
        this.appId = appId;
        this.zmPublicKey = zmPublicKey;
        this.privateKey = privateKey;
        this.charset = charset;
    }

    public <T extends ZhimaResponse> T execute(ZhimaRequest<T> request, String scene) throws Exception {
        // Passes no platform and no ext_params, so both form entries are put as null.
        return execute(request, scene, null, null);
    }

    public <T extends ZhimaResponse> T execute(ZhimaRequest<T> request, String scene, String platform,
            String extParams) throws Exception {
        Map<String, String> params = request.getTextParams();
        String paramsString = WebUtils.buildQuery(params, charset);

        Map<String, String> contents = new HashMap<String, String>();
        contents.put(ZhimaConstants.APP_ID, appId);
        contents.put(ZhimaConstants.CHARSET, charset);
        contents.put(ZhimaConstants.METHOD, request.getApiMethodName());
        contents.put(ZhimaConstants.VERSION, request.getApiVersion());
        contents.put(ZhimaConstants.SCENE, scene);
        contents.put(ZhimaConstants.PLATFORM, platform);
        contents.put(ZhimaConstants.EXTPARAMS, extParams);
        // Both entries come from the same paramsString, so params and sign always cover the same
        // request parameters.
        contents.put(ZhimaConstants.PARAMS, RSACoderUtil.getParamsWithDecodeByPublicKey(paramsString, charset, zmPublicKey));
        contents.put(ZhimaConstants.SIGN, RSACoderUtil.getParamsWithDecodeByPrivateKey(paramsString, charset, privateKey));

        String result = WebUtils.doPost(serverUrl, contents, charset, connectTimeout, readTimeout);
        ZhimaParser<T> parser = new ObjectJsonParser<T>(request.getResponseClass());
        return parser.parse(result);
    }

}
