/*
 * Stand-in for the credit platform's open API gateway, which can't be had here: a small HTTP server
 * on 127.0.0.1 for the tests and the README's example. It does the gateway's crypto with the JDK
 * alone, so the clients are checked against code of their own.
 */
package com.pelrilia.zmxy.stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GatewayStub {

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=)?");

    private final PrivateKey gatewayPrivateKey;

    private final PublicKey merchantPublicKey;

    private final HttpServer server;

    /**
     * Starts serving on a free port; both keys are Base64 text, as the clients take them.
     */
    public GatewayStub(String gatewayPrivateKey, String merchantPublicKey) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        this.gatewayPrivateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(gatewayPrivateKey)));
        this.merchantPublicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(merchantPublicKey)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                byte[] reply = answer(exchange).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway";
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(HttpExchange exchange) throws Exception {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> form = new LinkedHashMap<String, String>();
        StringBuilder fileCounts = new StringBuilder();
        boolean multipart = contentType.startsWith("multipart/form-data");
        if (multipart) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(part);
                if (headEnd < 0 || !name.find()) {
                    continue;
                }
                String content = part.substring(headEnd + 4, part.length() - 2);
                if (name.group(2) != null) {
                    fileCounts.append("&").append(name.group(1)).append("=").append(content.length());
                } else {
                    form.put(name.group(1), content);
                }
            }
        } else {
            form = parseQuery(body, "ISO-8859-1");
        }
        // The client URL-encodes params and sign itself before the form encodes them again; a
        // multipart post carries params as plain Base64.
        String charset = form.get("charset");
        String params = multipart ? form.get("params") : URLDecoder.decode(form.get("params"), charset);
        String query = decrypt(params, gatewayPrivateKey, charset);
        boolean signed = verify(query, charset, URLDecoder.decode(form.get("sign"), charset), merchantPublicKey);

        JSONObject reply = new JSONObject();
        if (form.containsKey("method")) {
            String key = signed ? form.get("method").replace('.', '_') + "_response" : "error_response";
            reply.put(key, signed ? parseQuery(query, charset) : new JSONObject().fluentPut("msg", "invalid sign"));
        } else {
            reply.put("success", signed);
            if (signed) {
                byte[] echo = (query + fileCounts).getBytes(charset);
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(gatewayPrivateKey);
                signature.update(MessageDigest.getInstance("SHA-1").digest(echo));
                reply.put("response", Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, merchantPublicKey, echo)));
                reply.put("signResponse", Base64.getEncoder().encodeToString(signature.sign()));
            }
        }
        return reply.toJSONString();
    }

    /**
     * Splits k=v&amp;k=v, URL-decoding each value once in charset.
     */
    public static Map<String, String> parseQuery(String query, String charset) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
        }
        return params;
    }

    /**
     * Decrypts Base64 text with an RSA private key into a string in charset.
     */
    public static String decrypt(String base64, PrivateKey key, String charset) throws Exception {
        return new String(rsa(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(base64)), charset);
    }

    /**
     * Checks a Base64 SHA1withRSA sign over the SHA-1 digest of text's bytes in charset.
     */
    public static boolean verify(String text, String charset, String base64Sign, PublicKey key) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(key);
        signature.update(MessageDigest.getInstance("SHA-1").digest(text.getBytes(charset)));
        return signature.verify(Base64.getDecoder().decode(base64Sign));
    }

    public static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /**
     * A key as the Base64 text that the clients take.
     */
    public static String text(Key key) {
        return Base64.getEncoder().encodeToString(key.getEncoded());
    }

    private static byte[] rsa(int mode, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        int keyBytes = ((RSAKey) key).getModulus().bitLength() / 8;
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
