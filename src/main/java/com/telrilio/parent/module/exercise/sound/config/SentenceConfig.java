/*
 * Turns a sentence evaluation JSON response into a SentenceResultEntity. The totals come from the
 * result object and its nested fluency object. A pass over the details array builds the missing,
 * repeat and continuity word lists and takes intonation from the last entry.
 */
package com.telrilio.parent.module.exercise.sound.config;

import com.telrilio.parent.module.exercise.sound.bean.SentenceResultEntity;
import com.telrilio.parent.module.exercise.sound.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SentenceConfig {

   /**
    * Never throws. All assignments happen after parsing finishes, so any exception is printed and
    * the entity comes back with its field defaults. Without a result key, the numbers stay 0,
    * intonation, toneref and tonescore stay -999, and the three lists become 无.
    */
   public static SentenceResultEntity resultJson(JSONObject json){

     SentenceResultEntity voiceEntity=new SentenceResultEntity();

       try {
           double overall = 0, integrity = 0, accuracy = 0, fluency = 0, speed = 0;
           boolean flag = false;
           String missing = "", repeat = "", continuity = "";
           int pause = 0, intonation = -999, toneref = -999, tonescore = -999;
           if (json.has("result")) {
               JSONObject result = JsonUtils.getJsonObject(json, "result");
               overall = JsonUtils.getDouble(result, "overall");
               integrity = JsonUtils.getDouble(result, "integrity");
               accuracy = JsonUtils.getDouble(result, "accuracy");

               JSONObject fluency_info = JsonUtils.getJsonObject(result, "fluency");
               // fluency and speed are read with getInt and then widened to double.
               fluency = JsonUtils.getInt(fluency_info, "overall");
               pause = JsonUtils.getInt(fluency_info, "pause");
               speed =  JsonUtils.getInt(fluency_info, "speed");

               JSONArray details = JsonUtils.getJsonArray(result, "details");
               for (int i = 0; i < details.length(); i++) {
                   JSONObject charJson = details.getJSONObject(i);
                   String c = JsonUtils.getString(charJson, "char");
                   int dp_type = JsonUtils.getInt(charJson, "dp_type");
                   // Periods and commas are stripped before the word is appended. For example, a
                   // detail char "go." with dp_type 1 at the last index adds "go" to missing.
                   c = c.replace(".", "");
                   c = c.replace(",", "");
                   if (dp_type == 1) {
                       missing += c + (details.length() - 1 == i ? "" : ", ");
                   } else if (dp_type == 2) {
                       repeat += c + (details.length() - 1 == i ? "" : ", ");
                   }
                   JsonUtils.getInt(charJson, "is_pause");
                   int liaisonscore = JsonUtils.getInt(charJson, "liaisonscore");
                   // a word following a linked word closes the continuity entry
                   if (flag) {
                       continuity += c + (details.length() - 1 == i ? "" : ", ");
                       flag = false;
                   }
                   // This check comes after the flag test so that a linked word does not close its
                   // own entry. For example, "pick" with liaisonscore 1 followed by a last word
                   // "up" yields "pick up".
                   if (liaisonscore == 1) {
                       continuity += c + " ";
                       flag = true;
                   }
                   // Overwritten on every pass, so the stored toneref and tonescore are those of
                   // the last detail.
                   toneref = JsonUtils.getInt(charJson, "toneref");
                   tonescore = JsonUtils.getInt(charJson, "tonescore");
                   if (details.length() - 1 == i) {
                       // Only the last detail decides: a matching tone gives 90, otherwise 10.
                       // With an empty details array, intonation stays -999.
                       intonation = tonescore == toneref ? 90 : 10;
                   }

               }
           }
           voiceEntity.overall = overall;
           voiceEntity.integrity = integrity;
           // Empty lists are replaced by 无.
           voiceEntity.missing = "".equals(missing) ? "无" : missing;
           voiceEntity.repeat = "".equals(repeat) ? "无" : repeat;
           voiceEntity.accuracy = accuracy;
           voiceEntity.intonation = intonation;
           voiceEntity.fluency = fluency;
           voiceEntity.speed = speed;
           voiceEntity.pause = pause;
           voiceEntity.continuity = "".equals(continuity) ? "无" : continuity;
           voiceEntity.toneref = toneref;
           voiceEntity.tonescore = tonescore;
       }catch (Exception e){
           e.printStackTrace();
       }
       return voiceEntity;
   }
}
