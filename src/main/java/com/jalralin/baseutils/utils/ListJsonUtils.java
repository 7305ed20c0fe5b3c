/*
 * Round-trips string lists through JSON array text: serialize writes the text, and fromJson reads
 * it back into a new ArrayList.
 */
package com.jalralin.baseutils.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * String lists as JSON arrays.
 */
public final class ListJsonUtils {
    public static String serialize(List<String> list) throws IOException {
        if (list == null) {
            // A null list is reported as an IOException rather than serialized.
            throw new IOException("list is null");
        }
        return new JSONArray(list).toString();
    }

    public static List<String> fromJson(String json) throws JSONException {
        // Malformed text throws JSONException to the caller.
        JSONArray array = new JSONArray(json);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
