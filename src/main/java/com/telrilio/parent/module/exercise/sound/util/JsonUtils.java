/*
 * Each getter accepts a null object as well as a missing key and returns a default. Lookups can
 * therefore be chained without checks, except that getJsonObject can return null.
 */
package com.telrilio.parent.module.exercise.sound.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * org.json getters that give a default instead of throwing when the object or the key is missing.
 */
public class JsonUtils {

    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static double getDouble(JSONObject json, String key) {
        return json == null ? 0 : json.optDouble(key, 0);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        // Unlike the other getters, this one returns null for a missing key or a null object.
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        // A missing array becomes a new empty one, so callers can iterate without a null check.
        return array == null ? new JSONArray() : array;
    }
}
