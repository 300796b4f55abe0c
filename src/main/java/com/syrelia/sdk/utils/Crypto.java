/*
 * Signs maps by concatenating their values in sorted key order, appending a key and taking the
 * lowercase MD5 hex. sign and signStrings take the key from native makeKey in library sdk008,
 * which is loaded when the class initialises, while signWithDefaultKey appends a fixed string.
 * ResponseCallback compares server signatures against sign.
 */
package com.syrelia.sdk.utils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class Crypto {

    /**
     * The string is hashed with the platform default charset, and the result is null if MD5 can't
     * be obtained.
     */
    public static final String md5Hex(String source) {
        final char hexDigits[] = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] bytes = source.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] md = messageDigest.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // >>> acts on the sign-extended int, so & 0xf keeps just the high nibble; byte
                // 0xAB becomes "AB".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String sign(Map<String, Object> args) {
        // These keys are removed from the caller's map itself, not a copy.
        args.remove("$change");
        args.remove("serialVersionUID");

        // Keys only set the order and values alone are joined, so {b=2, a=1} gives "12" before the
        // key; a null value adds "null", and sorting needs mutually comparable keys.
        Object[] keys = args.keySet().toArray();
        Arrays.sort(keys);
        String stringA = "";
        for (int i = 0; i < keys.length; i++) {
            stringA += args.get(keys[i]);
        }
        String stringSignTemp = stringA + makeKey();
        return Crypto.md5Hex(stringSignTemp).toLowerCase();
    }

    public static String signWithDefaultKey(Map<String, Object> args) {
        Object keys[] = args.keySet().toArray();
        Arrays.sort(keys);
        String stringA = "";
        for (int i = 0; i < keys.length; i++) {
            stringA += args.get(keys[i]);
        }
        String stringSignTemp = stringA + "YOUR_SIGN_KEY";
        return Crypto.md5Hex(stringSignTemp).toLowerCase();
    }

    public static String signStrings(Map<String, String> args) {
        Object keys[] = args.keySet().toArray();
        Arrays.sort(keys);
        String stringA = "";
        for (int i = 0; i < keys.length; i++) {
            stringA += args.get(keys[i]);
        }
        String stringSignTemp = stringA + makeKey();
        return Crypto.md5Hex(stringSignTemp).toLowerCase();
    }

    static {
        System.loadLibrary("sdk008");
    }

    private static native String makeKey();
}
