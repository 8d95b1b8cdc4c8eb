/*
 * Runs one request through DefaultZmOpenApiClient against a GatewayStub and prints the outcome.
 * The stub gets the gateway's private key and the merchant's public key, and the client gets the
 * gateway's public key and the merchant's private key, so each side can decrypt and verify what
 * the other sends. The stub is stopped in finally even if the call fails.
 */
package com.pelrilia.zmxy.example;

import com.pelrilia.zmxy.stubs.GatewayStub;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.DefaultZmOpenApiClient;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.request.ZmOpenApiRequest;
import com.pelrilia.zmxy.zmopenapi.common.service.sdk.response.ZmOpenApiResponse;

import java.security.KeyPair;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.pelrilia.zmxy.stubs.GatewayStub.text;

/**
 * The README's example: one signed, encrypted request to the stand-in gateway.
 */
public class ZmOpenApiExample {

    public static void main(String[] args) throws Exception {
        KeyPair gateway = GatewayStub.newKeyPair();
        KeyPair merchant = GatewayStub.newKeyPair();
        GatewayStub stub = new GatewayStub(text(gateway.getPrivate()), text(merchant.getPublic()));
        try {
            ZmOpenApiRequest request = new ZmOpenApiRequest();
            request.setAppId("1000");
            // A LinkedHashMap keeps the params in insertion order.
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("transactionId", "20261212001");
            params.put("productCode", "w1010100100000000001");
            request.setTextParams(params);

            DefaultZmOpenApiClient client = new DefaultZmOpenApiClient(text(gateway.getPublic()), text(merchant.getPrivate()));
            ZmOpenApiResponse response = client.execute(request, stub.getUrl());
            System.out.println("success: " + response.isSuccess());
            System.out.println("result: " + response.getResult());
        } finally {
            stub.stop();
        }
    }
}
