/*
 * Computes HMAC-SHA256 over byte arrays or UTF-8 strings, and can encode the result as URL-safe
 * Base64 without padding or line breaks.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {
    public static byte[] hmacSha256Bytes(byte[] key, byte[] value)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // A new Mac on each call, so calls share no state.
        Mac mac = Mac.getInstance(HMAC_SHA256_ALGORITHM);
        mac.init(new SecretKeySpec(key, HMAC_SHA256_ALGORITHM));
        return mac.doFinal(value);
    }

    public static byte[] hmacSha256Utf8(String key, String value)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // Key and value are both encoded as UTF-8 before the MAC is computed.
        return hmacSha256Bytes(key.getBytes("UTF-8"), value.getBytes("UTF-8"));
    }

    public static String hmacSha256Base64(String key, String value)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // The 32-byte MAC becomes 43 characters: no '=' padding, no line break, and '-' and '_'
        // instead of '+' and '/'.
        return Base64.encodeToString(hmacSha256Utf8(key, value),
                Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";
}
