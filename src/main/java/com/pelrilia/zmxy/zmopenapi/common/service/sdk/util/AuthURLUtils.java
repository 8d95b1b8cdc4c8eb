/*
 * Builds a GET URL for the authorization engine from a certificate number, a name and a merchant
 * id given directly, with no request object. After the arguments are checked, a plaintext string
 * with a fresh timestamp is signed with the private key over its SHA digest and encrypted with the
 * Zm public key. The URL carries appId, charset, view, an optional state, and the Base64
 * ciphertext and signature, both URL-encoded.
 */
package com.pelrilia.zmxy.zmopenapi.common.service.sdk.util;

import java.net.URLEncoder;
import java.util.Date;

public class AuthURLUtils {

    /**
     * api参数：appId
     */
    private static final String APPID = "appId";

    /**
     * api参数：params
     */
    private static final String PARAMS = "params";

    /**
     * api参数：sign
     */
    private static final String SIGN = "sign";

    /**
     * api参数：charset
     */
    private static final String CHARSET = "charset";

    /**
     * api参数：state
     */
    private static final String STATE = "state";

    /**
     * api参数：view
     */
    private static final String VIEW = "view";

    /**
     * 敏感信息参数：timestamp
     */
    private static final String TIMESTAMP = "timestamp";

    /**
     * 敏感信息参数：certNo
     */
    private static final String CERTNO = "certNo";

    /**
     * 敏感信息参数：name
     */
    private static final String NAME = "name";

    /**
     * 敏感信息参数：merchantId
     */
    private static final String MERCHANTID = "merchantId";

    /**
     *
     * 模式
     * WEB：返回授权引擎首页 H5
     */
    public enum VIEW {
        /**
         * The only mode; it appears in the URL lowercased, as view=web.
         */
        WEB
    }

    /**
     * 生成授权引擎的Url,返回GET请求URL
     *
     * @param url
     *            芝麻公开API回调授权引擎请求地址
     * @param appId
     * 			  开发者ID
     * @param charset
     *            请求编码
     * @param merchatId
     *            商户ID
     * @param certNo
     *            身份证号
     * @param name
     *            姓名
     * @param zmPublicKey
     *            芝麻公钥
     * @param privateKey
     *            私钥
     * @param view
     *            模式
     * @param state
     *            己方系统标识
     * @return
     * @throws Exception
     */
    public static String geneAuthUrl(String url, String appId, String charset, String merchatId,
            String certNo, String name, String zmPublicKey, String privateKey, VIEW view, String state) throws Exception {
        // Every argument except state is required. Any argument that StringUtils.isEmpty reports
        // as empty, or a null view, fails with IllegalArgumentException, checked in this order
        // before anything is signed.
        if (StringUtils.isEmpty(url)) { throw new IllegalArgumentException("ERROR ## the url is empty"); }
        if (StringUtils.isEmpty(appId)) { throw new IllegalArgumentException("ERROR ## the appId is empty"); }
        if (StringUtils.isEmpty(charset)) { throw new IllegalArgumentException("ERROR ## the charset is empty"); }
        if (StringUtils.isEmpty(merchatId)) { throw new IllegalArgumentException("ERROR ## the merchatId is empty"); }
        if (StringUtils.isEmpty(certNo)) { throw new IllegalArgumentException("ERROR ## the certNo is empty"); }
        if (StringUtils.isEmpty(name)) { throw new IllegalArgumentException("ERROR ## the name is empty"); }
        if (StringUtils.isEmpty(zmPublicKey)) { throw new IllegalArgumentException("ERROR ## the zmPublicKey is empty"); }
        if (StringUtils.isEmpty(privateKey)) { throw new IllegalArgumentException("ERROR ## the privateKey is empty"); }
        if (view == null) { throw new IllegalArgumentException("ERROR ## the view is null"); }
        StringBuilder urlString = new StringBuilder(url);
        //确保URL以?结尾
        if(!url.endsWith("?")){
            // Here "?" is added only when url does not end with one; for example, "/auth" becomes
            // "/auth?", so the appId pair can follow directly.
            urlString.append("?");
        }

        // The plaintext has the form certNo=<certNo>&name=<name>&timestamp=<ms>&merchantId=<id>,
        // with values not URL-encoded. The timestamp makes params and sign differ on every call.
        String paramsString = new StringBuilder(CERTNO).append("=").append(certNo).append("&")
                .append(NAME).append("=").append(name).append("&")
                .append(TIMESTAMP).append("=").append(new Date().getTime()).append("&")
                .append(MERCHANTID).append("=").append(merchatId).toString();
        // 签名
        byte[] shaParams = RSACoderUtil.encryptSHA(paramsString.getBytes(charset));
        // The signature is made with the private key over the SHA digest of the plaintext bytes in
        // the given charset; the encryption below uses the same bytes with the Zm public key.
        String signParams = RSACoderUtil.sign(shaParams, privateKey);
        // 加密串
        byte[] paramByteArr = RSACoderUtil.encryptByPublicKey(paramsString.getBytes(charset), zmPublicKey);


        // 拼装URL
        urlString.append(APPID).append("=").append(appId).append("&")
                .append(CHARSET).append("=").append(charset).append("&")
                .append(VIEW).append("=").append(view.toString().toLowerCase());
        // state is appended, URL-encoded, only when it is non-empty.
        if (!StringUtils.isEmpty(state)) {
            urlString.append("&").append(STATE).append("=").append(URLEncoder.encode(state, charset));
        }
        // In the view pair above, VIEW names the String field, which in an expression hides the
        // enum of that name, so the key is "view". The params ciphertext is Base64 and then
        // URL-encoded, because Base64 may contain "+", "/" and "=". sign gets the same encoding,
        // while appId and charset are appended as is.
        urlString.append("&").append(PARAMS).append("=")
                .append(URLEncoder.encode(Base64Util.byteArrayToBase64(paramByteArr), charset));
        urlString.append("&").append(SIGN).append("=")
        .append(URLEncoder.encode(signParams, charset));

        return urlString.toString();
    }
}
