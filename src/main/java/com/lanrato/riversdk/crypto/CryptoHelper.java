/*
 * Turns text into Base64 ciphertext and back with AES, building the key from the game config's
 * SECRETKEY on every call, so a changed secret applies at once. Both directions report failure as
 * an empty string after logging, never as an exception.
 */
package com.lanrato.riversdk.crypto;

import android.util.Base64;

import com.lanrato.riversdk.codec.Base64Encoder;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.SDKInformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords the SDK stores: AES with a key from the game's secret key, Base64 text.
 */
public class CryptoHelper {
    private static final String TAG = "CryptoHelper";
    private static final CryptoHelper INSTANCE = new CryptoHelper();

    public static CryptoHelper getInstance() {
        return INSTANCE;
    }

    public String encrypt(String text) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64Encoder.encodeToString(out);
        } catch (Exception e) {
            LogHelper.e(TAG, "encrypt failed", e);
            return "";
        }
    }

    /** The plain text, or "" for text that was not encrypted here. */
    public String decrypt(String text) {
        try {
            // Input must be Base64 without line breaks; text with a bad length or padding fails in
            // doFinal and lands in the catch.
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogHelper.e(TAG, "decrypt failed", e);
            return "";
        }
    }

    private Cipher cipher(int mode) throws Exception {
        String secret = String.valueOf(SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY"));
        // SHA-256 gives 32 bytes; only the first 16 are used, so the cipher runs AES-128.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        // With PKCS5 padding a 5-byte text encrypts to one 16-byte block and a 16-byte text to
        // two.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
        return cipher;
    }
}
