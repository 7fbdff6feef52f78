package com.velrovex.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class Md5Utils {

    /** MD5 of the string's UTF-8 bytes; "" for null. */
    public static String stringMd5(String text) {
        if (text == null) return "";
        return hex(digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The same digest as stringMd5. */
    public static String toMd5(String text) {
        return stringMd5(text);
    }

    /** MD5 of the file's content; null when it can't be read. */
    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) return null;
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) md.update(buffer, 0, n);
        } catch (IOException e) {
            return null;
        }
        return hex(md.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }
}
