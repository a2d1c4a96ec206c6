package com.dalsaria.euthenia.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the SDK's requests. The key methods live in the SDK's native library; callers check
 * DalsariaAdManager.isLoadLib() first.
 */
public final class AESUtil {

    /**
     * Encrypts the text with AES under the key (16, 24 or 32 bytes) and returns it as Base64.
     */
    public static String encrypt(byte[] key, String text) throws Exception {
        // PKCS5 padding fills the text up to the next 16-byte block. A 20-byte text becomes 32
        // bytes, which is 44 Base64 characters.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // NO_WRAP keeps the Base64 on one line, with no line breaks.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Native: calling this without the library loaded throws UnsatisfiedLinkError.
     */
    public static native String getValidate(String seed);

    public static native String getAdValidate(String seed);
}
