package android.support.c.device;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the channel protocol's payloads: UTF-8 text as Base64 (no line breaks).
 * decrypt(encrypt(s)) gives s back; text that is not Base64 makes decrypt throw.
 */
public final class CryptoUtil {

    public static String encrypt(String text) {
        // NO_WRAP leaves no line breaks, so the result can go into a form field or JSON value
        // unchanged.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
