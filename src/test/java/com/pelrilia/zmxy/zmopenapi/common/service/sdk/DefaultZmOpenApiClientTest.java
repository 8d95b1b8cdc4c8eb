/*
 * Tests DefaultZmOpenApiClient against one GatewayStub that start creates once for all tests and
 * stop shuts down. The request helper fills any request subtype with the same app id and two
 * params, one long enough to need several RSA blocks, so every test covers block-wise encryption.
 * The tests cover execute for each request type, a refused signature, file upload, and the auth
 * and agreement URL builders.
 */
package com.pelrilia.zmxy.zmopenapi.common.service.sdk;

import com.pelrilia.zmxy.stubs.GatewayStub;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiAgreementRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiAuthEngineRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiBatchFeedbackRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiCheckAuthRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiFeedbackRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.response.ZmOpenApiBatchFeedbackResponse;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.response.ZmOpenApiResponse;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.pelrilia.zmxy.stubs.GatewayStub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DefaultZmOpenApiClientTest {

    /**
     * Longer than one RSA block of a 1024-bit key.
     */
    private static final String LONG_VALUE = new String(new char[300]).replace('\0', '7');

    /**
     * What buildQuery makes of request()'s params: insertion order is kept, and URL-encoding
     * changes neither value, since both hold only letters and digits.
     */
    private static final String QUERY = "transactionId=t1&data=" + LONG_VALUE;

    private static KeyPair gateway;

    private static KeyPair merchant;

    private static GatewayStub stub;

    private static DefaultZmOpenApiClient client;

    @BeforeClass
    public static void start() throws Exception {
        gateway = GatewayStub.newKeyPair();
        merchant = GatewayStub.newKeyPair();
        // The stub holds the gateway's private key and the merchant's public key; the client holds
        // the other half of each pair.
        stub = new GatewayStub(text(gateway.getPrivate()), text(merchant.getPublic()));
        client = new DefaultZmOpenApiClient(text(gateway.getPublic()), text(merchant.getPrivate()));
    }

    @AfterClass
    public static void stop() {
        stub.stop();
    }

    /**
     * Generic so each subtype comes back typed, e.g. a ZmOpenApiBatchFeedbackRequest that can then
     * take files.
     */
    private static <R extends ZmOpenApiRequest> R request(R request) {
        // Insertion order fixes the order the params take in the query, which QUERY relies on.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("transactionId", "t1");
        params.put("data", LONG_VALUE);
        request.setAppId("1000");
        request.setTextParams(params);
        return request;
    }

    @Test
    public void executeReturnsTheDecryptedVerifiedReplyOnlyWhenSigned() throws Exception {
        ZmOpenApiResponse response = client.execute(request(new ZmOpenApiRequest()), stub.getUrl());
        assertTrue(response.isSuccess());
        // The decrypted, verified result must be exactly QUERY.
        assertEquals(QUERY, response.getResult());

        // A private key from a fresh pair, for which the stub holds no public key.
        String otherPrivateKey = text(GatewayStub.newKeyPair().getPrivate());
        ZmOpenApiResponse refused = new DefaultZmOpenApiClient(text(gateway.getPublic()), otherPrivateKey)
                .execute(request(new ZmOpenApiRequest()), stub.getUrl());
        // With the signature refused, success is false and no result is set.
        assertFalse(refused.isSuccess());
        assertNull(refused.getResult());
    }

    @Test
    public void executeFeedback() throws Exception {
        assertTrue(client.execute(request(new ZmOpenApiFeedbackRequest()), stub.getUrl()).isSuccess());
    }

    @Test
    public void executeCheckAuth() throws Exception {
        assertTrue(client.execute(request(new ZmOpenApiCheckAuthRequest()), stub.getUrl()).isSuccess());
    }

    @Test
    public void executeAuthEngine() throws Exception {
        assertTrue(client.execute(request(new ZmOpenApiAuthEngineRequest()), stub.getUrl()).isSuccess());
    }

    @Test
    public void executeBatchFeedbackUploadsTheFiles() throws Exception {
        // A temporary file, removed when the JVM exits.
        File file = File.createTempFile("feedback", ".txt");
        file.deleteOnExit();
        // line1 and line2 with their newlines are 6 bytes each, 12 in all, the number the
        // assertion below expects after file=.
        Files.write(file.toPath(), "line1\nline2\n".getBytes("UTF-8"));
        ZmOpenApiBatchFeedbackRequest request = request(new ZmOpenApiBatchFeedbackRequest());
        request.setFileParams(Collections.singletonMap("file", file));

        ZmOpenApiBatchFeedbackResponse response = client.execute(request, stub.getUrl());
        assertTrue(response.isSuccess());
        // The raw response is decrypted with the merchant's private key, so it was encrypted with
        // the merchant's public key.
        String echo = GatewayStub.decrypt(response.getResponse(), merchant.getPrivate(), "UTF-8");
        assertTrue(echo, echo.endsWith("&file=12"));
    }

    @Test
    public void buildUrlsCarryTheEncryptedSignedQuery() throws Exception {
        String authUrl = client.buildAuthUrl(request(new ZmOpenApiAuthEngineRequest()), "http://127.0.0.1/auth");
        // The base URL already ends in ?, and the assertion below requires that no second ? be
        // added.
        String agreementUrl = client.buildAgreementUrl(request(new ZmOpenApiAgreementRequest()), "http://127.0.0.1/agreement?");
        assertTrue(authUrl.startsWith("http://127.0.0.1/auth?"));
        assertTrue(agreementUrl.startsWith("http://127.0.0.1/agreement?") && !agreementUrl.contains("??"));
        for (String url : new String[] {authUrl, agreementUrl}) {
            // The URL form-encodes params and sign once more.
            Map<String, String> query = GatewayStub.parseQuery(url.substring(url.indexOf('?') + 1), "UTF-8");
            String params = GatewayStub.decrypt(URLDecoder.decode(query.get("params"), "UTF-8"), gateway.getPrivate(), "UTF-8");
            assertEquals(QUERY, params);
            // The sign must verify over the decrypted params with the merchant's public key, the
            // pair of the private key the client signs with.
            assertTrue(GatewayStub.verify(params, "UTF-8", URLDecoder.decode(query.get("sign"), "UTF-8"), merchant.getPublic()));
        }
    }
}
