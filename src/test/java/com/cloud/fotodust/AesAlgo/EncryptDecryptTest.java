/*
 * Pins the exact ciphertext of a fixed JSON body, so any change to cipher mode, padding, key or
 * Base64 encoding fails the test. It also checks that decrypting gives the body back.
 */
package com.cloud.fotodust.AesAlgo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptDecryptTest {

    @Test
    public void wireFormatIsAesEcbBase64WithTheAppKey() throws Exception {
        assertEquals("KOsliIv+MC52ZFwNya2dIw==", EncryptDecrypt.encrypt("{\"user_id\":\"1\"}".getBytes()));
        assertEquals("{\"user_id\":\"1\"}", EncryptDecrypt.decrypt("KOsliIv+MC52ZFwNya2dIw=="));
    }
}
