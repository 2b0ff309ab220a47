// Placeholder media of the replacement backend (a stand-in for the app's real server, for local
// runs and tests). Everything is generated in code from the file name: solid-colour PNG images,
// tone WAV audio (also answered for .mp3/.m4a/.aac names), a one-page PDF, and for video names
// the same WAV bytes (players that sniff the content play it as sound only). A name ending in
// "_<n>s.<ext>" gives a clip of n seconds (default 3, at most 60).
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {
    private Media() {}

    private static final Pattern SECONDS = Pattern.compile("_(\\d+)s\\.[A-Za-z0-9]+$");

    /** Content type and bytes for a media file name. */
    static Object[] forName(String name) {
        String ext = ext(name);
        switch (ext) {
            case "png": case "jpg": case "jpeg": case "webp": case "gif":
                return new Object[]{"image/png", png(64, 64, colourOf(name))};
            case "mp3": case "m4a": case "aac": case "wav":
                return new Object[]{"audio/wav", wav(seconds(name), 220 + Math.floorMod(name.hashCode(), 440))};
            case "mp4": case "m3u8": case "mov":
                return new Object[]{"video/mp4", wav(seconds(name), 330)};
            case "pdf":
                return new Object[]{"application/pdf", pdf(name)};
            case "apk":
                return new Object[]{"application/vnd.android.package-archive",
                        ("placeholder package " + name + "\n").getBytes(StandardCharsets.UTF_8)};
            default:
                return new Object[]{"text/plain; charset=utf-8", ("placeholder " + name + "\n").getBytes(StandardCharsets.UTF_8)};
        }
    }

    static String contentTypeOf(String name) {
        switch (ext(name)) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp3": return "audio/mpeg";
            case "m4a": case "aac": return "audio/aac";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "pdf": return "application/pdf";
            default: return "application/octet-stream";
        }
    }

    static String ext(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1).toLowerCase(Locale.ROOT);
    }

    static int seconds(String name) {
        Matcher m = SECONDS.matcher(name);
        int s = m.find() ? Integer.parseInt(m.group(1)) : 3;
        return Math.max(1, Math.min(60, s));
    }

    private static int colourOf(String name) {
        int h = name.hashCode();
        // keep colours light enough to read text drawn over them
        int r = 120 + Math.floorMod(h, 120), g = 120 + Math.floorMod(h >> 8, 120), b = 120 + Math.floorMod(h >> 16, 120);
        return (r << 16) | (g << 8) | b;
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.writeBytes(new byte[]{8, 2, 0, 0, 0}); // 8-bit, truecolour
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** 8 kHz, 8-bit mono PCM WAV: a soft tone with a short fade in and out. */
    static byte[] wav(int seconds, int hz) {
        int rate = 8000, n = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);      // PCM
        writeLe(out, 1, 2);      // mono
        writeLe(out, rate, 4);
        writeLe(out, rate, 4);   // byte rate
        writeLe(out, 1, 2);      // block align
        writeLe(out, 8, 2);      // bits per sample
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, n, 4);
        int fade = rate / 20;
        for (int i = 0; i < n; i++) {
            double env = Math.min(1.0, Math.min(i, n - 1 - i) / (double) fade);
            out.write(128 + (int) Math.round(40 * env * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return out.toByteArray();
    }

    private static void writeLe(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(v >>> (8 * i));
    }

    /** A minimal valid one-page PDF that shows the file name. */
    static byte[] pdf(String name) {
        String text = name.replaceAll("[^A-Za-z0-9_.\\- ]", "_");
        String stream = "BT /F1 18 Tf 40 780 Td (Placeholder PDF) Tj 0 -28 Td (" + text + ") Tj ET";
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
          .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
