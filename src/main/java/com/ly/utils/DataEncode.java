package com.ly.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The transfer encoding of uploaded data: Base64 (no line breaks) of the UTF-8 text. Also
 * registered for the native library.
 */
public class DataEncode {
    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
