// Small working stand-in for the SingSound speech-scoring SDK: only the members the app calls; it records the microphone to a WAV and scores it locally by a plain rule (see score()).
package com.xs;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.xs.impl.AudioErrorCallback;
import com.xs.impl.EvalReturnRequestIdCallback;
import com.xs.impl.OnRealTimeResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Records the microphone and scores the take on the device. Each start() runs one Recording thread
 * that reads 20 ms frames and marks each one voiced or not by its RMS. The recording ends on
 * stop(), cancel(), back VAD or 60 s; the thread then writes a WAV and passes onResult a JSON
 * built by score(). The SingSound SDK instead gets its scores from its evaluation service.
 */
public class SingEngine {
    private static final String TAG = "SingEngine";
    static final int SAMPLE_RATE = 16000;
    static final int FRAME_SAMPLES = 320; // 20 ms
    static final int FRAME_MS = 20;
    /** A frame is voiced when its RMS reaches this level (16-bit samples, about -36 dBFS). */
    static final int VOICED_RMS = 500;
    /** Expected voiced time per word of the reference text. */
    static final int MS_PER_WORD = 400;
    static final int MAX_RECORD_MS = 60_000;
    /** With VAD open, this much silence after speech ends the recording (back VAD). */
    static final int BACK_VAD_MS = 1000;
    static final int ERROR_NO_RECORDER = 1;

    private final Context context;
    private OnRealTimeResultListener listener;
    private AudioErrorCallback audioErrorCallback;
    private EvalReturnRequestIdCallback requestIdCallback;
    private boolean volumeEnabled = true;
    private boolean vadOpen;
    private long frontVadMs;
    private String wavDir;
    private JSONObject startCfg;
    private volatile String wavPath;
    private volatile Recording current;
    private MediaPlayer player;

    private SingEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setListener(OnRealTimeResultListener listener) { this.listener = listener; }

    public void setAudioErrorCallback(AudioErrorCallback callback) { audioErrorCallback = callback; }

    public void setEvalReturnRequestIdCallback(EvalReturnRequestIdCallback callback) { requestIdCallback = callback; }

    /**
     * Server type, log level, server address, offline source and init config only go to the log
     * here, so none of them changes recording or scoring, unlike the SingSound SDK, where they set
     * up its evaluation engine.
     */
    public void setServerType(CoreProvideTypeEnum type) { Log.d(TAG, "server type " + type); }

    public void setLogLevel(int level) { Log.d(TAG, "log level " + level); }

    public void disableVolume() { volumeEnabled = false; }

    public void setWavPath(String dir) { wavDir = dir; }

    /**
     * The resource argument is ignored: voice detection here is only the fixed RMS threshold in
     * record(), not a detector built from that resource.
     */
    public void setOpenVad(boolean open, String resource) { vadOpen = open; }

    public void setFrontVadTime(long ms) { frontVadMs = ms; }

    public void setServerAPI(String url) { Log.d(TAG, "server " + url + " (scored locally)"); }

    public void setOffLineSource(OffLineSourceEnum source) { Log.d(TAG, "offline source " + source); }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey);
    }

    public void setNewCfg(JSONObject cfg) { Log.d(TAG, "init cfg " + cfg); }

    /**
     * Calls onReady at once on the caller's thread and never checks the keys from buildInitJson,
     * whereas the SingSound SDK sets up its engine before it reports ready.
     */
    public void createEngine() {
        if (listener != null) listener.onReady();
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject().put("app", new JSONObject().put("userId", userId)).put("request", request);
    }

    public void setStartCfg(JSONObject cfg) { startCfg = cfg; }

    /** Starts recording; ignored while a recording runs. */
    public synchronized void start() {
        if (current != null) return;
        JSONObject request = startCfg != null ? startCfg.optJSONObject("request") : null;
        current = new Recording(request != null ? request : new JSONObject());
        new Thread(current, "SingEngine-record").start();
    }

    /** Ends the recording; the result follows. */
    public void stop() {
        Recording r = current;
        if (r != null) r.stop = true;
    }

    /** Ends the recording without a result. */
    public void cancel() {
        Recording r = current;
        if (r != null) {
            r.cancelled = true;
            r.stop = true;
        }
    }

    public String getWavPath() {
        return wavPath;
    }

    public synchronized void playback() {
        release(false);
        String path = wavPath;
        if (path == null) {
            playCompleted();
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.setOnCompletionListener(this::finishPlayback);
            mp.setOnErrorListener((p, what, extra) -> {
                finishPlayback(p);
                return true;
            });
            mp.prepare();
            mp.start();
            player = mp;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "playback failed: " + e);
            mp.release();
            playCompleted();
        }
    }

    /** Restarts playback of the last recording, cutting off any playback in progress. */
    public void playWithInterrupt() {
        playback();
    }

    public synchronized void stopPlayBack() {
        release(true);
    }

    public void deleteSafe() {
        cancel();
        synchronized (this) {
            release(false);
        }
        listener = null;
    }

    private synchronized void finishPlayback(MediaPlayer mp) {
        if (player == mp) release(true);
    }

    private void release(boolean report) {
        MediaPlayer mp = player;
        player = null;
        if (mp == null) return;
        mp.release();
        if (report) playCompleted();
    }

    private void playCompleted() {
        OnRealTimeResultListener l = listener;
        if (l != null) l.onPlayCompeleted();
    }

    private final class Recording implements Runnable {
        final JSONObject request;
        final String tokenId = UUID.randomUUID().toString().replace("-", "");
        volatile boolean stop;
        volatile boolean cancelled;

        Recording(JSONObject request) {
            this.request = request;
        }

        @Override
        public void run() {
            OnRealTimeResultListener l = listener;
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            ByteArrayOutputStream voiced = new ByteArrayOutputStream(); // one byte (0/1) per frame
            boolean recorded = record(l, pcm, voiced);
            synchronized (SingEngine.this) {
                current = null;
            }
            if (l == null) return;
            l.onRecordStop();
            if (!recorded || cancelled) return;
            try {
                File wav = writeWav(pcm.toByteArray(), tokenId);
                wavPath = wav.getAbsolutePath();
                String refText = request.optString("refText");
                JSONObject json = new JSONObject()
                        .put("tokenId", tokenId)
                        .put("recordId", tokenId)
                        .put("refText", refText)
                        .put("audioUrl", "file://" + wavPath)
                        .put("result", score(voiced.toByteArray(), refText));
                l.onResult(json);
                l.onEnd(new ResultBody(0, "", json));
            } catch (IOException | JSONException e) {
                Log.e(TAG, "no result", e);
                l.onEnd(new ResultBody(-1, e.toString(), null));
            }
        }

        private boolean record(OnRealTimeResultListener l, ByteArrayOutputStream pcm, ByteArrayOutputStream voiced) {
            AudioRecord rec;
            try {
                int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                rec = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME_SAMPLES * 2 * 8));
                if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
                    rec.release();
                    throw new IllegalStateException("recorder not initialized");
                }
                rec.startRecording();
            } catch (RuntimeException e) {
                Log.e(TAG, "cannot record", e);
                if (audioErrorCallback != null) audioErrorCallback.onAudioError(ERROR_NO_RECORDER);
                return false;
            }
            if (l != null) l.onBegin();
            if (requestIdCallback != null) requestIdCallback.onGetEvalRequestId(tokenId);
            short[] frame = new short[FRAME_SAMPLES];
            ByteBuffer bytes = ByteBuffer.allocate(FRAME_SAMPLES * 2).order(ByteOrder.LITTLE_ENDIAN);
            int filled = 0;
            boolean heardVoice = false;
            boolean frontVadReported = false;
            int silentMs = 0;
            while (!stop) {
                int n = rec.read(frame, filled, FRAME_SAMPLES - filled);
                if (n < 0) {
                    if (audioErrorCallback != null) audioErrorCallback.onAudioError(n);
                    break;
                }
                if (n == 0) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
                filled += n;
                if (filled < FRAME_SAMPLES) continue;
                filled = 0;
                bytes.clear();
                bytes.asShortBuffer().put(frame);
                pcm.write(bytes.array(), 0, FRAME_SAMPLES * 2);
                double rms = rms(frame);
                voiced.write(rms >= VOICED_RMS ? 1 : 0);
                heardVoice |= rms >= VOICED_RMS;
                silentMs = rms >= VOICED_RMS ? 0 : silentMs + FRAME_MS;
                if (l == null) continue;
                l.onRecordingBuffer(bytes.array().clone(), FRAME_SAMPLES * 2);
                long ms = (long) voiced.size() * FRAME_MS;
                if (volumeEnabled && voiced.size() % 5 == 0) l.onUpdateVolume(volume(rms));
                if (vadOpen && frontVadMs > 0 && !heardVoice && !frontVadReported && ms >= frontVadMs) {
                    frontVadReported = true;
                    l.onFrontVadTimeOut();
                }
                if (vadOpen && heardVoice && silentMs >= BACK_VAD_MS) {
                    l.onBackVadTimeOut();
                    stop = true;
                }
                if (ms >= MAX_RECORD_MS) {
                    l.onRecordLengthOut();
                    stop = true;
                }
            }
            rec.stop();
            rec.release();
            return true;
        }
    }

    private File writeWav(byte[] pcm, String name) throws IOException {
        File dir = wavDir != null ? new File(wavDir) : context.getFilesDir();
        dir.mkdirs();
        File file = new File(dir, name + ".wav");
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(h.array());
            out.write(pcm);
        }
        return file;
    }

    private static double rms(short[] frame) {
        double sum = 0;
        for (short s : frame) sum += (double) s * s;
        return Math.sqrt(sum / frame.length);
    }

    /** 0..100 over -60..0 dBFS. */
    private static int volume(double rms) {
        double db = 20 * Math.log10(Math.max(rms, 1) / 32768.0);
        return (int) Math.round(Math.max(0, Math.min(100, (db + 60) * 100 / 60)));
    }

    /**
     * Scores a recording from its voiced frames (1 = voiced) and the reference text. The span from
     * the first to the last voiced frame is cut into one equal slice per word; a word scores
     * 100 x (share of voiced frames in its slice) x fit, where fit = min(voiced, expected) /
     * max(voiced, expected) compares the voiced time with MS_PER_WORD per word. Overall is the mean
     * word score; fluency is the share of voiced frames in the span.
     */
    static JSONObject score(byte[] voiced, String refText) throws JSONException {
        String[] words = refText.trim().isEmpty() ? new String[] {refText.trim()} : refText.trim().split("\\s+");
        int n = words.length;
        int first = -1, last = -1, count = 0, pauses = 0;
        for (int i = 0; i < voiced.length; i++) {
            if (voiced[i] == 0) continue;
            if (first < 0) first = i;
            if (last >= 0 && i - last - 1 >= 300 / FRAME_MS) pauses++;
            last = i;
            count++;
        }
        int span = count == 0 ? 0 : last - first + 1;
        int expected = n * MS_PER_WORD / FRAME_MS;
        double fit = count == 0 ? 0 : (double) Math.min(count, expected) / Math.max(count, expected);
        JSONArray details = new JSONArray();
        int total = 0, present = 0;
        for (int w = 0; w < n; w++) {
            int from = first + span * w / n, to = first + span * (w + 1) / n;
            int hits = 0;
            for (int i = from; i < to && count > 0; i++) hits += voiced[i];
            double share = to > from && count > 0 ? (double) hits / (to - from) : 0;
            int wordScore = (int) Math.round(100 * share * fit);
            total += wordScore;
            if (share >= 0.2) present++;
            details.put(new JSONObject()
                    .put("char", words[w])
                    .put("score", wordScore)
                    .put("dp_type", share >= 0.2 ? 0 : 1)
                    .put("start", Math.max(from, 0) * FRAME_MS)
                    .put("end", Math.max(to, 0) * FRAME_MS)
                    .put("is_pause", 0)
                    .put("liaisonscore", 0)
                    .put("toneref", 0)
                    .put("tonescore", 0));
        }
        int overall = Math.round((float) total / n);
        // pron and accuracy just copy overall, and each word's is_pause, liaisonscore, toneref and
        // tonescore are fixed at 0, unlike the separate scores the SingSound service returns.
        return new JSONObject()
                .put("overall", overall)
                .put("pron", overall)
                .put("accuracy", overall)
                .put("integrity", 100 * present / n)
                .put("fluency", new JSONObject()
                        .put("overall", span == 0 ? 0 : 100 * count / span)
                        .put("pause", pauses)
                        .put("speed", span == 0 ? 0 : n * 60000 / (span * FRAME_MS)))
                .put("details", details);
    }
}
