/*
 * Turns text into the 32-character lowercase hex MD5 string that AuthcodeUtils builds its keys
 * from.
 */
package com.cy.yyjia.sdk.utils;

import java.security.MessageDigest;

public class MD5Util {

    /** md5 of the UTF-8 bytes, lowercase hex. */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0-255, so -1 prints as ff with two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing algorithm or charset is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
