/*
 * Checks AuthURLUtils.geneAuthUrl with fresh key pairs. The URL must keep view and state readable
 * and carry the identity fields encrypted for the gateway and signed by the merchant. It must also
 * leave state out when it is null and refuse an empty name.
 */
package com.pelrilia.zmxy.zmopenapi.common.service.sdk.util;

import com.pelrilia.zmxy.stubs.GatewayStub;
import org.junit.BeforeClass;
import org.junit.Test;

import java.security.KeyPair;
import java.util.Map;

import static com.pelrilia.zmxy.stubs.GatewayStub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AuthURLUtilsTest {

    private static KeyPair gateway;

    private static KeyPair merchant;

    @BeforeClass
    public static void keys() throws Exception {
        gateway = GatewayStub.newKeyPair();
        merchant = GatewayStub.newKeyPair();
    }

    private static String authUrl(String name, String state) throws Exception {
        return AuthURLUtils.geneAuthUrl("http://127.0.0.1/auth", "1000", "UTF-8", "m1", "330100", name,
                text(gateway.getPublic()), text(merchant.getPrivate()), AuthURLUtils.VIEW.WEB, state);
    }

    @Test
    public void geneAuthUrlEncryptsAndSignsTheIdentityFields() throws Exception {
        String url = authUrl("张三", "s1");
        Map<String, String> query = GatewayStub.parseQuery(url.substring(url.indexOf('?') + 1), "UTF-8");
        assertEquals("web", query.get("view"));
        assertEquals("s1", query.get("state"));
        // Unlike the client URLs, params is decrypted straight from parseQuery's value, with no
        // second URL decoding.
        String params = GatewayStub.decrypt(query.get("params"), gateway.getPrivate(), "UTF-8");
        // Field order is fixed: certNo, name, timestamp digits, merchantId; the name keeps its
        // Chinese characters after decryption.
        assertTrue(params, params.matches("certNo=330100&name=张三&timestamp=\\d+&merchantId=m1"));
        assertTrue(GatewayStub.verify(params, "UTF-8", query.get("sign"), merchant.getPublic()));

        assertFalse(authUrl("张三", null).contains("state="));

        // A state full of &, =, a space and a non-ASCII character must come back unchanged, so it
        // is URL-encoded in the URL.
        url = authUrl("张三", "a&b=c d 甲");
        query = GatewayStub.parseQuery(url.substring(url.indexOf('?') + 1), "UTF-8");
        assertEquals("a&b=c d 甲", query.get("state"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void geneAuthUrlRefusesAnEmptyField() throws Exception {
        authUrl("", "s1");
    }
}
