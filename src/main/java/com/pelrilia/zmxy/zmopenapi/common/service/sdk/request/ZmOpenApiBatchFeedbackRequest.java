/*
 * Adds files to upload alongside the base request's fields; the setter keeps the caller's map
 * itself rather than a copy.
 */
package com.pelrilia.zmxy.zmopenapi.common.service.sdk.request;

import java.io.File;
import java.util.Map;

public class ZmOpenApiBatchFeedbackRequest extends ZmOpenApiRequest {

    /**
     * 上传的文件，键为表单字段名
     */
    private Map<String, File> fileParams;

    public Map<String, File> getFileParams() {
        return fileParams;
    }

    public void setFileParams(Map<String, File> fileParams) {
        this.fileParams = fileParams;
    }
}
