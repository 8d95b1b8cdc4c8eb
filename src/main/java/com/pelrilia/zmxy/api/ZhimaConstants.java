/*
 * Form field names used when posting a request, plus the default charset, the JSON format name and
 * a response suffix.
 */
package com.pelrilia.zmxy.api;

//芝麻开放平台通用常量
public class ZhimaConstants {

    public static final String APP_ID = "app_id";
    public static final String METHOD = "method";
    public static final String VERSION = "version";
    public static final String SIGN = "sign";
    public static final String PARAMS = "params";
    public static final String CHARSET = "charset";
    public static final String PLATFORM = "platform";
    public static final String TERMINAL = "terminal";
    public static final String SCENE = "scene";
    public static final String EXTPARAMS = "ext_params";

    /**
     * Charset DefaultZhimaClient uses when none is given.
     */
    public static final String CHARSET_UTF8 = "UTF-8";

    public static final String FORMAT_JSON = "json";

    public static final String RESPONSE_SUFFIX = "_response";
}
