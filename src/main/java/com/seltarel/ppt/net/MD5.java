/*
 * Turns strings and bytes into lowercase hexadecimal message digests, and builds key=value pairs
 * with optional UTF-8 URL encoding. encode accepts any MessageDigest algorithm name and reads the
 * string's bytes in the platform default charset, while getMessageDigest always uses MD5.
 */
package com.seltarel.ppt.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * 用指定算法计算摘要，并转为十六进制字符串
     *
     * @param res       源字符串
     * @param algorithm 摘要算法名
     * @return 十六进制摘要
     */
    public static String encode(String res, String algorithm) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            hash = digest.digest(res.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Each byte becomes two hex characters, and the explicit "0" pads values below 0x10: for
        // example, 0x0A gives "0a" rather than "a".
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }


    /**
     * Builds "key=value"; when isEncode is true the value is URL-encoded as UTF-8, and it falls
     * back to the raw value if that encoding fails.
     */
    private static String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key).append("=");
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }


    /**
     * 获取文字摘要
     *
     * @param source 源字节流
     * @return 摘要
     */
    public final static String getMessageDigest(byte[] source) {
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(source);
            byte[] temp = messagedigest.digest();
            char[] str = new char[temp.length * 2];
            int k = 0;
            for (byte byte0 : temp) {
                // The byte is sign-extended to an int, so the mask is what isolates the high
                // nibble: (byte)0xA5 gives 0xA then 0x5, which writes "a5".
                str[k++] = hexChars[byte0 >>> 4 & 0xf];
                str[k++] = hexChars[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // Any exception makes the method return null instead of a digest.
            return null;
        }
    }
}
