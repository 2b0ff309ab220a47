/*
 * Builds a JSON map from phonetic symbols to the engine's phone names out of one flat table; the
 * map is rebuilt on every getMapJSONObject call.
 */
package com.telrilio.parent.module.exercise.sound.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phonetic symbols (as shown between slashes, e.g. /æ/) and the phone names the engine's
 * phoneme mode takes as refText.
 */
public class WordConfig {

    /**
     * Even indexes hold symbols, and each odd index holds the phone name for the symbol before it.
     * Several spellings map to one name: both iː and i: give iy.
     */
    private static final String[] SYMBOLS = {
            "iː", "iy", "i:", "iy", "ɪ", "ih", "e", "eh", "ɛ", "eh", "æ", "ae", "ɑː", "aa", "ɑ:", "aa",
            "ɒ", "aa", "ɔː", "ao", "ɔ:", "ao", "ɔ", "ao", "ʊ", "uh", "uː", "uw", "u:", "uw", "ʌ", "ah",
            "ɜː", "er", "ɜ:", "er", "ə", "ax", "eɪ", "ey", "aɪ", "ay", "ɔɪ", "oy", "əʊ", "ow", "oʊ", "ow",
            "aʊ", "aw", "ɪə", "ih r", "eə", "eh r", "ʊə", "uh r",
            "p", "p", "b", "b", "t", "t", "d", "d", "k", "k", "g", "g", "ɡ", "g", "f", "f", "v", "v",
            "θ", "th", "ð", "dh", "s", "s", "z", "z", "ʃ", "sh", "ʒ", "zh", "h", "hh", "tʃ", "ch",
            "dʒ", "jh", "m", "m", "n", "n", "ŋ", "ng", "l", "l", "r", "r", "j", "y", "w", "w",
            "tr", "t r", "dr", "d r", "ts", "t s", "dz", "d z"
    };

    public static JSONObject getMapJSONObject() {
        JSONObject map = new JSONObject();
        try {
            // Steps by two, so the table must keep an even length, or the last SYMBOLS[i + 1] read
            // goes out of bounds.
            for (int i = 0; i < SYMBOLS.length; i += 2) map.put(SYMBOLS[i], SYMBOLS[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
