package com.calvodex.servicedesk.v3api.utils;

import com.calvodex.servicedesk.security.SecurityUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.ResourceBundle;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption under the server's secret key, and localized messages.
 */
public final class SDPAPIUtil {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Base64.Encoder BASE64 = Base64.getEncoder();

    private SDPAPIUtil() {
    }

    /**
     * Encrypts the given text with AES/CBC under the key of server.encryption.key.
     *
     * @param data the plain text
     * @return Base64 of the IV and of the ciphertext, joined by ':'
     */
    public static String encrypt(String data) {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
            return BASE64.encodeToString(iv) + ":" + BASE64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to encrypt the given value", e);
        }
    }

    /**
     * Decrypts what encrypt gave.
     *
     * @param data Base64 of the IV and of the ciphertext, joined by ':'
     * @return the plain text
     * @throws GeneralSecurityException when the key cannot be derived
     */
    public static String decrypt(String data) throws GeneralSecurityException {
        String[] parts = data.split(":");
        return SecurityUtil.getInstance().decryptAES(parts[1], BASE64.encodeToString(key()), parts[0]);
    }

    /**
     * Returns the localized message of the given key.
     *
     * @param key the message key
     * @return the message from ApplicationResources
     */
    public static String getI18NString(String key) {
        return ResourceBundle.getBundle("ApplicationResources").getString(key);
    }

    // The AES key: SHA-256 of the server.encryption.key setting.
    private static byte[] key() throws GeneralSecurityException {
        String secret = System.getProperty("server.encryption.key");
        if (secret == null) {
            throw new IllegalStateException("server.encryption.key is not set");
        }
        return MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
    }
}
