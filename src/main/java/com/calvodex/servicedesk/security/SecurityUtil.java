package com.calvodex.servicedesk.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Eager singleton for the server's public key, CSP nonces, CSRF tokens and AES decryption.
 */
public class SecurityUtil {

    private static final SecurityUtil SECURITYUTIL = new SecurityUtil();
    private static final String CSP_NONCE_ATTRIBUTE = "cspNonce";
    private static final String CSRF_PARAM_NAME = "sdpcsrfparam";

    private final SecureRandom random = new SecureRandom();
    private final String publicKey;

    private SecurityUtil() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("RSA is not available", e);
        }
    }

    /** @return the singleton instance */
    public static SecurityUtil getInstance() {
        return SECURITYUTIL;
    }

    /** @return the server's RSA public key, Base64 of its X.509 encoding */
    public String getPublicKey() {
        return publicKey;
    }

    /** @return the CSP nonce of the given request, made on first use */
    public String getCSPNonce(HttpServletRequest request) {
        String nonce = (String) request.getAttribute(CSP_NONCE_ATTRIBUTE);
        if (nonce == null) {
            nonce = randomToken();
            request.setAttribute(CSP_NONCE_ATTRIBUTE, nonce);
        }
        return nonce;
    }

    /** @return the name of the CSRF parameter */
    public String getCSRFParamName(HttpServletRequest request) {
        return CSRF_PARAM_NAME;
    }

    /** @return the CSRF token kept in the request's session, made on first use */
    public String getCSRFParamValue(HttpServletRequest request) {
        HttpSession session = request.getSession();
        String token = (String) session.getAttribute(CSRF_PARAM_NAME);
        if (token == null) {
            token = randomToken();
            session.setAttribute(CSRF_PARAM_NAME, token);
        }
        return token;
    }

    /**
     * Decrypts an AES/CBC/PKCS5Padding value.
     *
     * @param encryptedValue Base64 of the ciphertext
     * @param key Base64 of the AES key
     * @param iv Base64 of the IV
     * @return the UTF-8 text
     */
    public String decryptAES(String encryptedValue, String key, String iv) {
        Base64.Decoder decoder = Base64.getDecoder();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(decoder.decode(key), "AES"),
                    new IvParameterSpec(decoder.decode(iv)));
            return new String(cipher.doFinal(decoder.decode(encryptedValue)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Unable to decrypt the given value", e);
        }
    }

    private String randomToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
