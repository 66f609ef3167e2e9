package com.dorvivia.core.util;

public final class StringDecoder {

    /**
     * The code's hidden strings are not decoded here: the text comes back as given.
     */
    public static String decode(String text, String key) {
        return text;
    }
}
