/*
 * Computes an MD5 digest of a string's UTF-8 bytes as lowercase hex, used to build request
 * signatures.
 */
package com.calrivel.yuanbao.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * 32位小写的MD5（UTF-8编码）
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, and %032x pads the result back to 32 digits, so
            // a digest starting with 0x0a still yields a string starting "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Checked exceptions from the digest or the encoding become unchecked, so callers need
            // no try block.
            throw new RuntimeException(e);
        }
    }
}
