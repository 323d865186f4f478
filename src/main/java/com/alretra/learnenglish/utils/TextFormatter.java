package com.alretra.learnenglish.utils;

import android.text.Html;

public class TextFormatter {

    /**
     * The server's rule texts carry HTML markup (line breaks, coloured amounts).
     */
    public static CharSequence format(String text) {
        return Html.fromHtml(text);
    }
}
