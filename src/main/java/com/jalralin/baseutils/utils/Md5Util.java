/*
 * Computes the MD5 digest of a string and returns it as lowercase hex; CrashReporter uses it to
 * derive its cipher key.
 */
package com.jalralin.baseutils.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

	public static String md5Hex( String msg) 
	{
        String md5Str = "";
        try
        {
            MessageDigest msgDigest = null;
            
            msgDigest = MessageDigest.getInstance("MD5");
            // The string's bytes come from the platform default charset.
            msgDigest.update(msg.getBytes(), 0, msg.getBytes().length);
            byte[] bytes = msgDigest.digest();
            
			if (bytes == null) {
				return md5Str;
            }
            
			StringBuffer digest = new StringBuffer(2 * bytes.length);
			for (int i = 0; i < bytes.length; ++i)
			{
				byte b = bytes[i];
				// Each byte becomes two digits, high nibble then low, masked with 0xF so negative
				// bytes still index 0 to 15; byte -1 gives "ff", and 16 digest bytes give 32
				// characters.
				digest.append("0123456789abcdef".charAt((b >> 4) & 0xF)).append(
						"0123456789abcdef".charAt(b & 0xF));
			}
            md5Str = digest.toString();
        }
		catch (NoSuchAlgorithmException e)
        {
            // If MD5 is unavailable the empty string is returned.
            e.printStackTrace();
        }
        return md5Str;
    }
	
}
