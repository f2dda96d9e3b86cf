/*
 * Two text helpers: an MD5 hex digest of a string, and reading a whole InputStream into UTF-8
 * text; both print the exception and return null on failure, including a null argument.
 */
package com.privevel.mobile.hittsports.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class StringUtil {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 gives each byte exactly two hex digits, so the 16-byte digest
                // becomes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The whole stream as UTF-8 text; null on failure. */
    public static String toConvertString(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            // Decoding only after every byte is read keeps intact any multi-byte UTF-8 character
            // that was split across two 4096-byte reads.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
