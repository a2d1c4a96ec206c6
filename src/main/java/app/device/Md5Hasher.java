/*
 * MD5 hashing to 32-digit lowercase hex for strings, files and byte arrays, reached through the
 * one instance held in SingletonHolder via getInstance. Each method creates its own MessageDigest,
 * so calls share no digest state, and every method returns "" instead of throwing when hashing
 * fails.
 */
package app.device;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 类描述：Md5Hasher单例
 */
public final class Md5Hasher {

    private Md5Hasher() {
    }

    /**
     * The nested holder class creates INSTANCE when it is first initialized; the field is public
     * and not final.
     */
    public static class SingletonHolder {

        public static Md5Hasher INSTANCE = new Md5Hasher();

        public static Md5Hasher getInstance() {
            return INSTANCE;
        }
    }

    public static Md5Hasher getInstance() {
        return SingletonHolder.getInstance();
    }

    public String hashString(String str) {
        String result = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Text is encoded as UTF-8 before hashing; a null string throws inside the try and
            // yields "".
            digest.update(str.getBytes("UTF-8"));
            byte[] md5 = digest.digest();

            int i;
            StringBuilder hex = new StringBuilder("");
            for (int index = 0; index < md5.length; ++index) {
                // Bytes are signed, so adding 256 maps -1 to 255, and values below 16 get a
                // leading zero so each byte is exactly two hex digits; for example 0x0A becomes
                // "0a".
                i = md5[index];
                if (i < 0) {
                    i += 256;
                }

                if (i < 16) {
                    hex.append('0');
                }

                hex.append(Integer.toHexString(i));
            }


            result = hex.toString();
        } catch (Throwable e) {
        }

        return result;
    }


    public String hashFile(File file) {
        RandomAccessFile input = null;
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (file==null){
                return result;
            }
            if (!file.exists()) {
                return result;
            }
            input = new RandomAccessFile(file, "r");

            // Reads through a 10 MiB buffer (10240 × 1024 bytes) allocated on every call.
            byte[] b = new byte[10240 * 1024];

            int len = 0;
            while ((len = input.read(b)) != -1) {

                digest.update(b, 0, len);

            }

            byte[] md5 = digest.digest();

            // toString(16) on the positive BigInteger drops leading zeros, so the loop below pads
            // back to 32 digits; a digest whose first byte is 0x00 prints at most 30 digits before
            // padding.
            BigInteger bi = new BigInteger(1, md5);

            result = bi.toString(16);

            while (result.length() < 32) {
                result = "0" + result;
            }
        } catch (Throwable e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }


    /**
     * Uses the same padding approach as hashFile for an in-memory array; a null array throws
     * inside the try and yields "".
     */
    public String hash(byte[] b) {

        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            digest.update(b, 0, b.length);

            byte[] md5 = digest.digest();

            BigInteger bi = new BigInteger(1, md5);

            result = bi.toString(16);

            while (result.length() < 32) {
                result = "0" + result;
            }
        } catch (Throwable e) {
        }
        return result;
    }
}
