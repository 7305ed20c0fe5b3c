/*
 * Hashes a string key to a short hex name, and reads files or streams into strings with a size
 * cap. md5Hash falls back to a character-replaced key if MD5 is unavailable. Both readers give up
 * and return null once more than 1,024,000 bytes are buffered, and both close the stream they
 * read.
 */
package com.jalralin.baseutils.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class IoUtils {
    /**
     * A null or empty key returns null; otherwise the 16-byte MD5 of the key's default-charset
     * bytes becomes 32 lowercase hex characters.
     */
    public static String md5Hash(String key) {
        if (key != null && key.length() != 0) {
            try {
                MessageDigest mDigest = MessageDigest.getInstance("MD5");
                mDigest.update(key.getBytes());
                byte[] messageDigest = mDigest.digest();
                StringBuilder hexString = new StringBuilder();

                for (byte aMessageDigest : messageDigest) {
                    String h = Integer.toHexString(255 & aMessageDigest);
                    // toHexString drops leading zeros, so byte 0x0a gives "a", which is padded to
                    // "0a" to keep two characters per byte.
                    if (h.length() == 1) {
                        hexString.append('0');
                    }
                    hexString.append(h);
                }

                // Middle 16 hex characters of the digest
                return hexString.toString().substring(8, 24);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                // Fall back to a sanitized form of the key
                key = key.replaceAll(":", "_")
                        .replaceAll("//", "_")
                        .replaceAll("/", "_")
                        .replaceAll("=", "_")
                        .replaceAll(",", "_")
                        .replaceAll("&", "_")
                        .replaceAll("\\?", "_");

                // Keeps the last 200 characters. For example, a//b/c?d=e becomes a_b_c_d_e,
                // because // is replaced before /, so a double slash yields one underscore.
                if (key.length() > 200) {
                    key = key.substring(key.length() - 200);
                }

                return key;
            }
        }
        return null;
    }

    /**
     * Returns null for a null file, for any IOException such as a missing file or an unknown
     * encoding, and for content over the cap.
     */
    public static String readFileToString(File file, String encoding) {
        String str = null;
        if (file != null) {
            InputStream input = null;
            ByteArrayOutputStream output = null;

            try {
                byte[] buffer = new byte[4096];
                output = new ByteArrayOutputStream(4096);
                input = new FileInputStream(file);
                int count = -1;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    // Checked after each write, so up to one 4096-byte chunk past the limit is
                    // buffered before giving up; the finally still closes input.
                    if (output.size() > 1024000) {
                        Log.e("IoUtils", "File too large, maybe not a string. " + file.getAbsolutePath());
                        str = null;
                        return str;
                    }
                }
                str = output.toString(encoding);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }

                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return str;
    }

    /**
     * Unlike readFileToString, read and decoding errors propagate to the caller. The caller's
     * stream is closed in every case, including the early null return.
     */
    public static String readStreamToString(InputStream input, String encoding) throws IOException {
        String str = null;
        if (input != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            try {
                byte[] buffer = new byte[4096];
                int count = -1;
                while ((count = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, count);
                    if (output.size() > 1024000) {
                        Log.e("IoUtils", "Data too large, " +
                                "maybe not a string. ");

                        str = null;
                        return str;
                    }
                }
                // An unsupported encoding name throws UnsupportedEncodingException to the caller.
                str = new String(output.toByteArray(), encoding);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }

                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return str;
    }
}
