package com.gardarel.llkx.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed text codec of the app's protocol: AES/ECB/PKCS5Padding with a 128-bit key taken from the SHA-256 of the
 * key string (so any string, "" too, is a key), the cipher text as Base64 (NO_WRAP).
 * create(key) / cipher(key) / getEncoder(config) all hand out a codec with encode and decode.
 */
public class CryptUtils {

    /** The key the login password is encoded with. */
    public static final String DEFAULT_CONFIG = "";

    private final SecretKeySpec key;

    private CryptUtils(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
            this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static CryptUtils create(String key) {
        return new CryptUtils(key);
    }

    public static CryptUtils cipher(String key) {
        return new CryptUtils(key);
    }

    public static CryptUtils getEncoder(String config) {
        return new CryptUtils(config);
    }

    /** Encrypts the text; null stays null. */
    public String encode(String text) {
        if (text == null) return null;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts text made by encode with the same key; null (or text that does not decode) gives null. */
    public String decode(String text) {
        if (text == null) return null;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
