/*
 * Response for the permission freeze call, holding one string annotated with ApiField under the
 * name freezed.
 */
package com.pelrilia.zmxy.api.response;

import com.pelrilia.zmxy.api.ZhimaResponse;
import com.pelrilia.zmxy.api.internal.mapping.ApiField;

public class ZhimaUserPermissionFreezeResponse  extends ZhimaResponse {

    /**
     * Fixed so serialized forms stay compatible across changes to this class.
     */
    private static final long serialVersionUID = 8532829090193328806L;

    /**
     * 是否已冻结
     */
    @ApiField("freezed")
    private String freezed;

    public String getFreezed() {
        return freezed;
    }

    public void setFreezed(String freezed) {
        this.freezed = freezed;
    }
}
