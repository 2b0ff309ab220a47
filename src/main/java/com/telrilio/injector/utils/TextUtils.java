/*
 * Stateless string helpers for the injector: an empty check, stack-frame formatting, decoding of a
 * URI query into pairs, and cutting a path at its first pipe.
 */
package com.telrilio.injector.utils;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TextUtils {
    public static boolean isEmpty(CharSequence sequence) {
        return sequence == null || sequence.length() == 0;
    }

    public static String formatStackTrace(StackTraceElement[] stackTraceElements) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTraceElements) {
            sb.append("    at ").append(element.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Splits the still-encoded query on & and =, then decodes each part so encoded separators stay
     * inside values. For example, a=1&b&=x yields {a=1, b=}, the nameless =x is dropped, and a
     * repeated name keeps its last value.
     */
    public static Map<String, String> splitQueryParameters(Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptyMap();
        }

        Map<String, String> paramMap = new LinkedHashMap<>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // An = beyond this pair's & belongs to a later pair.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            if (!android.text.TextUtils.isEmpty(name)) {
                String value = (separator == end) ? "" : query.substring(separator + 1, end);
                paramMap.put(Uri.decode(name), Uri.decode(value));
            }

            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableMap(paramMap);
    }

    /**
     * a|b gives a; no pipe, or a trailing pipe, returns the path whole.
     */
    public static String getLeft(String path) {
        if (path.contains("|") && !path.endsWith("|")) {
            return path.substring(0, path.indexOf("|"));
        } else {
            return path;
        }
    }

    /**
     * a|b gives b; no pipe, or a leading pipe, returns the path whole.
     */
    public static String getRight(String path) {
        if (path.contains("|") && !path.startsWith("|")) {
            return path.substring(path.indexOf("|") + 1);
        } else {
            return path;
        }
    }
}
