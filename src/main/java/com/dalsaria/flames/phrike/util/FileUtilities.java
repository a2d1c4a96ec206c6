/*
 * Builds a file name from a URL by putting the URL's MD5 digest, written in base 36, in front of
 * the URL's last path segment.
 */
package com.dalsaria.flames.phrike.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtilities {

    public static String getMd5FileName(String url) {
        byte[] md5 = getMD5(url.getBytes());
        // The digest read as a signed BigInteger can be negative, and abs() keeps the minus sign
        // out of the name.
        BigInteger bigInt = new BigInteger(md5);
        // A URL with no slash gives lastIndexOf -1, so the whole URL is appended; a trailing slash
        // appends nothing, leaving only the hash.
        String lastSegment = url.substring(url.lastIndexOf("/") + 1);
        return bigInt.abs().toString(36) + lastSegment;
    }

    private static byte[] getMD5(byte[] source) {
        byte[] bytes = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(source);
            bytes = md5.digest();
        } catch (NoSuchAlgorithmException ignore) {
        }
        return bytes;
    }


}
