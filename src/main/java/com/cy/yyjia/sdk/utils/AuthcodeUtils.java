/*
 * Encrypts a string under a key and returns a 4-character salt followed by Base64 ciphertext. The
 * key is hashed with MD5 into two halves: one half feeds the cipher key and the other feeds a
 * check value. A salt taken from the clock is mixed into the cipher key. An RC4-style keystream
 * then XORs a 26-byte header plus the UTF-8 data.
 */
package com.cy.yyjia.sdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/** PHP "authcode" encoding (ckey_length 4, expiry 0). */
public class AuthcodeUtils {

    public static String authcodeEncode(String data, String key) {
        key = MD5Util.toMD5(key);
        String keya = MD5Util.toMD5(key.substring(0, 16));
        String keyb = MD5Util.toMD5(key.substring(16, 32));
        // The salt changes on every call, so equal inputs give different output. It is sent in
        // clear as the first 4 characters so that the receiver can rebuild cryptkey.
        String keyc = MD5Util.toMD5(String.valueOf(System.nanoTime()));
        keyc = keyc.substring(keyc.length() - 4);
        // cryptkey is 64 hex characters (32 + 32), so the 256 rndkey slots repeat it four times.
        String cryptkey = keya + MD5Util.toMD5(keya + keyc);

        // The header is ten zero digits and then the first 16 hex characters of md5(data + keyb),
        // which is 26 bytes in all.
        byte[] head = (String.format("%010d", 0) + MD5Util.toMD5(data + keyb).substring(0, 16))
                .getBytes(Charset.forName("ISO-8859-1"));
        byte[] body = data.getBytes(Charset.forName("UTF-8"));
        byte[] plain = new byte[head.length + body.length];
        System.arraycopy(head, 0, plain, 0, head.length);
        System.arraycopy(body, 0, plain, head.length, body.length);

        int[] box = new int[256];
        int[] rndkey = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
            rndkey[i] = cryptkey.charAt(i % cryptkey.length());
        }
        // Key scheduling permutes box from cryptkey and must run before the keystream loop.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + rndkey[i]) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }

        byte[] out = new byte[plain.length];
        // The keystream loop keeps swapping entries of box, so each output byte depends on all
        // earlier steps.
        for (int i = 0, a = 0, j = 0; i < plain.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            out[i] = (byte) (plain[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return keyc + Base64.encodeToString(out, Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
