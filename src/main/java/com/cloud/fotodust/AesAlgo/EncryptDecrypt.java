/*
 * Encrypts bytes with AES under a fixed built-in key and returns Base64 text, and decrypt reverses
 * those steps. Both directions use the same key bytes and transformation string, so a change to
 * either must be made in both.
 */
package com.cloud.fotodust.AesAlgo;

import android.annotation.SuppressLint;
import android.os.Build;

import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("NewApi")
public class EncryptDecrypt {

    private static final String TAG = EncryptDecrypt.class.getSimpleName();
    private static final String AES_MODE = "AES";

    /**
     * Turned into a key with getBytes() on every call. Its byte length must be 16, 24 or 32, or
     * Cipher.init throws InvalidKeyException.
     */
    private static final String secretKey = "YOUR_AES_KEY_16B";

    public static String encrypt(byte[] Data) throws GeneralSecurityException {
        String encodedData;
        Cipher c = Cipher.getInstance(AES_MODE);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey.getBytes(),AES_MODE));
        byte[] encVal = c.doFinal(Data);
        // Uses java.util.Base64 from API 26 and android.util.Base64 with NO_WRAP below that. Both
        // give standard Base64 with no line breaks, so the text is the same on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            encodedData = Base64.getEncoder().encodeToString(encVal);
        } else {
            encodedData = android.util.Base64.encodeToString(encVal, android.util.Base64.NO_WRAP);
        }
        return encodedData;
    }

    public static String decrypt(String encryptedData) throws GeneralSecurityException {
        byte[] decodedValue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            decodedValue = Base64.getDecoder().decode(encryptedData);
        } else {
            decodedValue = android.util.Base64.decode(encryptedData, android.util.Base64.NO_WRAP);
        }
        Cipher c = Cipher.getInstance(AES_MODE);
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(),AES_MODE));
        byte[] outputBytes = c.doFinal(decodedValue);
        // Decodes the bytes with the platform default charset, which matches the default-charset
        // getBytes() used by callers such as DeeplinkAlbumActivity.
        return new String(outputBytes);
    }
}
