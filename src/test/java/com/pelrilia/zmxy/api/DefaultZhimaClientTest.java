/*
 * Runs a DefaultZhimaClient end to end against a GatewayStub. The stub holds the gateway's private
 * key and the merchant's public key, and the client holds the matching halves, so each side can
 * decrypt and verify what the other sends. The test checks that both execute overloads map the
 * reply's freezed field onto the typed response.
 */
package com.pelrilia.zmxy.api;

import com.pelrilia.zmxy.api.response.ZhimaUserPermissionFreezeResponse;
import com.pelrilia.zmxy.stubs.GatewayStub;
import org.junit.Test;

import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;

import static com.pelrilia.zmxy.stubs.GatewayStub.text;
import static org.junit.Assert.assertEquals;

public class DefaultZhimaClientTest {

    /**
     * A request as the library's caller writes one for each API method.
     */
    private static class FreezeRequest implements ZhimaRequest<ZhimaUserPermissionFreezeResponse> {

        /**
         * Returned directly by getTextParams, so callers add params through the getter.
         */
        private final Map<String, String> textParams = new HashMap<String, String>();

        /**
         * Defaults to 1.0 until setApiVersion changes it.
         */
        private String apiVersion = "1.0";

        public String getApiMethodName() {
            return "zhima.user.permission.freeze";
        }

        public Map<String, String> getTextParams() {
            return textParams;
        }

        public String getApiVersion() {
            return apiVersion;
        }

        public void setApiVersion(String apiVersion) {
            this.apiVersion = apiVersion;
        }

        public Class<ZhimaUserPermissionFreezeResponse> getResponseClass() {
            return ZhimaUserPermissionFreezeResponse.class;
        }
    }

    @Test
    public void executeMapsTheReplyOntoTheResponseClass() throws Exception {
        KeyPair gateway = GatewayStub.newKeyPair();
        KeyPair merchant = GatewayStub.newKeyPair();
        GatewayStub stub = new GatewayStub(text(gateway.getPrivate()), text(merchant.getPublic()));
        try {
            DefaultZhimaClient client = new DefaultZhimaClient(stub.getUrl(), "1000", text(gateway.getPublic()),
                    text(merchant.getPrivate()));
            FreezeRequest request = new FreezeRequest();
            request.getTextParams().put("freezed", "T");
            // Longer than one RSA block of a 1024-bit key.
            request.getTextParams().put("open_id", new String(new char[300]).replace('\0', '2'));

            assertEquals("T", client.execute(request, "scene1").getFreezed());
            // The four-argument overload must give the same mapped result as the two-argument one.
            assertEquals("T", client.execute(request, "scene1", "zmop", null).getFreezed());
        } finally {
            stub.stop();
        }
    }
}
