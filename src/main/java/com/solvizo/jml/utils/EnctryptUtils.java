/*
 * Hashes a byte array with MD5 and prints the digest as fixed-width hex; %032x zero-pads, so a
 * digest that starts with zero bytes still gives 32 digits.
 */
package com.solvizo.jml.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EnctryptUtils {

    /**
     * MD5 of the bytes as 32 lowercase hex digits.
     */
    public static String makeMd5Sum(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
