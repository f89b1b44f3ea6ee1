/*
 * Produces the lowercase hex MD5 of a string's UTF-8 bytes.
 */
package com.zenvavex.daixiaoer.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    //字符串的md5值(小写十六进制)
    public static String md5Hex(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, zero padded. So 0x0F gives "0f", and
                // the 16 digest bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions are wrapped as unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
