/*
 * Returns the lower-case hex MD5 digest of a string: 32 characters for the 16-byte digest, or null
 * when MD5 is unavailable.
 */
package com.ralvalor.anchortooldemo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Hex {
	final ChatServer server;
    final char[] hexDigits;

    Md5Hex(ChatServer chatServer) {
        this.server = chatServer;
        this.hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    }

    public String md5Hex(String input) {
        byte[] digest = null;
        String result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // on devices with different default charsets.
            messageDigest.update(input.getBytes());
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        if (digest != null) {
            int j = digest.length;
            char[] hexChars = new char[j * 2];
            int k = 0;
            int m = 0;
            while (m < j) {
                byte b = digest[m];
                // High nibble first. The unsigned shift plus mask also works on sign-extended
                // bytes, so byte 0xAF gives 'a' then 'f'.
                hexChars[k] = this.hexDigits[(b >>> 4 & 0xF)];
                int n = k + 1;
                hexChars[n] = this.hexDigits[(b & 0xF)];
                k = n + 1;
                m += 1;
            }
            result = new String(hexChars);
        }
        return result;
    }
}
