/*
 * Runs AES/ECB/PKCS5Padding over whole byte arrays; encrypt and decrypt share run, which builds a
 * new Cipher on every call so no state carries between calls.
 */
package com.syrelia.sdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the saved login (AES under a fixed key); decrypt reverses encrypt.
 */
public class ByteCipher {

    private static byte[] run(int mode, byte[] data) throws Exception {
        byte[] key = Crypto.md5Hex("mf_saved_login").getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the first 16 bytes of the UTF-8 text that md5Hex returns, which gives an
        // AES-128 key.
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
        // On decrypt, input whose length is not a multiple of 16 or whose padding does not check
        // out makes doFinal throw.
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, data);
    }
}
