/*
 * Serializable pair of a source string and the sign made for it, with plain getters and setters.
 */
package com.pelrilia.zmxy.api;

import java.io.Serializable;

public class SignItem implements Serializable {

    /**
     * Fixed so serialized forms stay compatible across builds of this class.
     */
    private static final long serialVersionUID = 6531196726066096786L;

    private String signSourceDate;

    private String sign;

    public String getSignSourceDate() {
        return signSourceDate;
    }

    public void setSignSourceDate(String signSourceDate) {
        this.signSourceDate = signSourceDate;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
