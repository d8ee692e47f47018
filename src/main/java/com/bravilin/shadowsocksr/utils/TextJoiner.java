package com.bravilin.shadowsocksr.utils;

import android.text.TextUtils;

import java.util.ArrayList;

/** Joins the items with the separator between them. */
public class TextJoiner {

    public static String join(ArrayList<String> items, String separator) {
        // An empty list gives ""; a single item comes back without the separator.
        return TextUtils.join(separator, items);
    }
}
