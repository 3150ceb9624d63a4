/*
 * generate hashes the seed's UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two
 * hex digits, giving 32 characters.
 */
package com.talvorix.paysdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Request ids and keys: the MD5 of a seed as 32 lowercase hex digits. */
public final class IdGenerator {

    private IdGenerator() {
    }

    public static String generate(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so -1 prints as "ff"; %02x keeps the leading
                // zero, so 5 prints as "05".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
