/*
 * Signs and verifies with SHA1withRSA and encrypts or decrypts with RSA PKCS#1 padding, splitting
 * data into blocks that fit the key. Each public method parses its key text afresh through
 * toPublicKey or toPrivateKey. The two URL-encoding helpers stack Base64 and URL encoding on top
 * of the encrypt and sign steps.
 */
package com.pelrilia.zmxy.zmopenapi.common.service.sdk.util;

import javax.crypto.Cipher;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA and SHA helpers. Keys are Base64 text: X.509 for a public key, PKCS#8 for a private key.
 */
public class RSACoderUtil {

    private static final String KEY_ALGORITHM = "RSA";

    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * PKCS#1 v1.5 padding takes 11 bytes of each block.
     */
    private static final int PADDING_LENGTH = 11;

    /**
     * Returns the 20-byte SHA-1 digest.
     */
    public static byte[] encryptSHA(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(data);
    }

    /**
     * Base64 of a SHA1withRSA signature over data.
     */
    public static String sign(byte[] data, String privateKey) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(toPrivateKey(privateKey));
        signature.update(data);
        return Base64Util.byteArrayToBase64(signature.sign());
    }

    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(toPublicKey(publicKey));
        signature.update(data);
        // A signature that does not match yields false, while sign text that is not Base64 throws.
        return signature.verify(Base64Util.base64ToByteArray(sign));
    }

    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        PublicKey key = toPublicKey(publicKey);
        // With a 1024-bit key the block is 128 - 11 = 117 plaintext bytes, so 300 bytes go as 117,
        // 117 and 66 and come out as three 128-byte blocks, 384 bytes.
        return doFinalInBlocks(Cipher.ENCRYPT_MODE, key, data, keyLength(key) - PADDING_LENGTH);
    }

    public static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        PrivateKey key = toPrivateKey(privateKey);
        // Ciphertext is read in whole key-length blocks, 128 bytes for a 1024-bit key, as
        // encryptByPublicKey wrote them.
        return doFinalInBlocks(Cipher.DECRYPT_MODE, key, data, keyLength(key));
    }

    /**
     * Base64 of s encrypted with the public key, not URL-encoded.
     */
    public static String encryptParamsWithoutURLEncoding(String s, String charset, String publicKey) throws Exception {
        // Block sizes count bytes in charset, so multi-byte characters fill a block sooner.
        return Base64Util.byteArrayToBase64(encryptByPublicKey(s.getBytes(charset), publicKey));
    }

    public static String getParamsWithDecodeByPublicKey(String s, String charset, String publicKey) throws Exception {
        // URL-encodes the Base64 so its +, / and = survive in a query string.
        return URLEncoder.encode(encryptParamsWithoutURLEncoding(s, charset, publicKey), charset);
    }

    /**
     * The sign of the SHA-1 digest of s, URL-encoded.
     */
    public static String getParamsWithDecodeByPrivateKey(String s, String charset, String privateKey) throws Exception {
        // The SHA-1 digest is what gets signed, and SHA1withRSA hashes it again, so a checker must
        // pass encryptSHA of the bytes to verify.
        return URLEncoder.encode(sign(encryptSHA(s.getBytes(charset)), privateKey), charset);
    }

    private static PublicKey toPublicKey(String publicKey) throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64Util.base64ToByteArray(publicKey));
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec);
    }

    private static PrivateKey toPrivateKey(String privateKey) throws Exception {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Util.base64ToByteArray(privateKey));
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(keySpec);
    }

    private static int keyLength(Key key) {
        // Modulus bits are rounded up to whole bytes: (1024 + 7) / 8 = 128.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    /**
     * RSA takes at most one block per call, so longer data goes through in blocks.
     */
    private static byte[] doFinalInBlocks(int mode, Key key, byte[] data, int blockSize) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        // One cipher serves every block because doFinal returns it to its initialized state.
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty data runs no block and returns an empty array; the last block may be shorter than
        // blockSize.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
