/*
 * main drives one pass whose state lives in the static ARGS map. It compares a fingerprint of all
 * inputs with the stamp of the last successful run and stops early on a match; otherwise it
 * rebuilds everything under the out folder. Unpacked AAR folders feed both mergeJars and the list
 * of -S folders, and sanitize rewrites those copies in place before aapt reads them.
 * writePublicXml turns pins from readHandKeptR into public.xml, using names learned from a
 * throwaway first aapt run, and dump reads back the final table so the pins can be checked.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build (no Gradle, no Android SDK): unpacks the AARs, merges their
 * classes.jar files, compiles the app's and the AARs' resources with Debian's aapt against
 * framework-res.apk, and writes R.java for every package the code reads R from.
 *
 * The hand-kept R.java files of the first commit keep their numeric ids: a first aapt pass learns
 * the real resource names, public.xml pins each of their ids, and every other type gets one fixed
 * anchor so that all type ids are stable. The final table is checked against the pins.
 *
 * Run as a single-file program: java tools/AndroidResources.java key=value ...
 *   aars, testAars   files holding the AAR paths (dependency:build-classpath output)
 *   out              work folder (target/android)
 *   gen              folder for R.java (target/generated-sources/r)
 *   manifest, res, assets, framework, aapt
 *   handKeptR        source folder searched for hand-kept R.java files
 *   extraPackages    colon-separated packages that get an R besides the AARs' ones
 */
public class AndroidResources {
    /**
     * Filled once by main and read by every other method. The first '=' splits key from value, so
     * a value may itself contain '=', and a repeated key keeps its last value.
     */
    static final Map<String, String> ARGS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int eq = a.indexOf('=');
            ARGS.put(a.substring(0, eq), a.substring(eq + 1));
        }
        Path out = Paths.get(ARGS.get("out"));
        Path finalGen = Paths.get(ARGS.get("gen"));
        // Nothing to do when no input changed since the last run.
        String stamp = fingerprint();
        Path stampFile = out.resolve("inputs.stamp");
        // All four conditions must hold to skip. The stamp is written only as the last step of
        // main, so a run that throws midway never records its inputs as done.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(out.resolve("resources.ap_"))
                && Files.isDirectory(finalGen)) {
            System.out.println("[android] resources up to date");
            return;
        }
        // aapt writes R files into this scratch folder; only the ones that differ are later copied
        // into gen.
        Path gen = out.resolve("r-new");
        // Old unpacked AARs and res copies are removed first, so an AAR or resource that was
        // dropped from the inputs does not linger in the next build.
        deleteTree(out.resolve("aars"));
        deleteTree(out.resolve("res"));
        deleteTree(gen);
        Files.createDirectories(gen);

        List<Path> aars = readList(ARGS.get("aars"));
        List<Path> testAars = new ArrayList<>(readList(ARGS.get("testAars")));
        // This leaves only the test-only AARs, so the test jar does not repeat classes that are
        // already in aar-classes.jar.
        testAars.removeAll(aars);

        // Main and test AARs unpack side by side in one folder, kept apart by the empty and
        // "test-" prefixes.
        List<Path> unpacked = unpack(aars, out.resolve("aars"), "");
        mergeJars(unpacked, out.resolve("aar-classes.jar"));
        mergeJars(unpack(testAars, out.resolve("aars"), "test-"), out.resolve("aar-test-classes.jar"));

        // -S order is priority: the app's res first, then the AARs in classpath order.
        List<Path> resDirs = new ArrayList<>();
        // One counter numbers both the app's res folders and the AARs' ones, so the folder names
        // sort in -S priority order; with res=a/res,b/res they are 00-app-res and 01-app-res, and
        // the first AAR with resources gets 02.
        int n = 0;
        for (String r : ARGS.get("res").split(",")) {
            Path dst = out.resolve("res").resolve(String.format("%02d-app-%s", n++, Paths.get(r).getFileName()));
            copyTree(Paths.get(r), dst);
            resDirs.add(dst);
        }
        Set<String> packages = new TreeSet<>(Arrays.asList(ARGS.getOrDefault("extraPackages", "").split(":")));
        for (Path aar : unpacked) {
            Path res = aar.resolve("res");
            // An AAR without a res folder, or with an empty one, adds no -S folder and does not
            // use up a number.
            if (Files.isDirectory(res) && hasEntries(res)) {
                Path dst = out.resolve("res").resolve(String.format("%02d-%s", n++, aar.getFileName()));
                copyTree(res, dst);
                resDirs.add(dst);
            }
            Path manifest = aar.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // The first package attribute in an AAR manifest is taken, even for an AAR with no
                // resources, so it still gets an R.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
            }
        }
        int fixed = 0;
        // Only the copies under out/res are rewritten; the app's own res folders are left as they
        // are.
        for (Path dir : resDirs) fixed += sanitize(dir);
        System.out.println("[android] " + aars.size() + " AARs, " + resDirs.size() + " res folders, " + fixed + " files fixed for aapt");

        Map<String, HandKept> pins = readHandKeptR(Paths.get(ARGS.get("handKeptR")));
        packages.remove("");
        packages.remove(manifestPackage());
        // The empty name from a missing extraPackages, the app's own package (aapt writes its R
        // anyway), and every package that already has a hand-kept R.java are dropped, so aapt
        // writes no extra R for them.
        packages.removeAll(pins.keySet());

        Path publicRes = out.resolve("public-res");
        deleteTree(publicRes);
        Files.createDirectories(publicRes.resolve("values"));
        // An empty public.xml lets the first pass number resources freely; public-res is passed
        // before every other -S folder, and the file is overwritten with the pins before the final
        // pass.
        Files.writeString(publicRes.resolve("values/public.xml"), "<resources/>\n");
        // This stays empty when there are no hand-kept R files, and then the check after the final
        // pass finds nothing to compare.
        Map<Integer, String> expected = new TreeMap<>();
        if (!pins.isEmpty()) {
            Path pass1 = out.resolve("pass1.ap_");
            // The first pass writes its R into pass1-r, so its unpinned ids never reach gen.
            run(aapt(resDirs, publicRes, packages, out.resolve("pass1-r"), pass1));
            expected = writePublicXml(pins, dump(pass1), publicRes.resolve("values/public.xml"));
        }
        Path apk = out.resolve("resources.ap_");
        List<String> cmd = aapt(resDirs, publicRes, packages, gen, apk);
        // The command is saved before it runs, so it is on disk even when aapt fails.
        Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        run(cmd);

        Map<String, Integer> table = dump(apk);
        List<String> wrong = new ArrayList<>();
        // expected holds the anchors as well as the pins; for example, if it wants 0x7f040000 for
        // layout/main and the table has 0x7f040003, "layout/main wants 0x7f040000" is reported.
        for (Map.Entry<Integer, String> e : expected.entrySet()) {
            Integer got = table.get(e.getValue());
            if (got == null || got.intValue() != e.getKey()) wrong.add(e.getValue() + " wants 0x" + Integer.toHexString(e.getKey()));
        }
        if (!wrong.isEmpty()) throw new IllegalStateException("pinned ids not kept: " + wrong);
        System.out.println("[android] " + table.size() + " resources, " + expected.size() + " pinned ids kept, R for "
                + (packages.size() + 1) + " packages");
        // R files are replaced only where they changed, so incremental compiles stay incremental.
        deleteTree(finalGen.resolve("r-stale"));
        try (Stream<Path> s = Files.walk(gen)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dst = finalGen.resolve(gen.relativize(p).toString());
                // Files.mismatch returns -1 for identical files, so an unchanged R.java is not
                // copied and keeps its modification time.
                if (!Files.exists(dst) || Files.mismatch(p, dst) != -1) {
                    Files.createDirectories(dst.getParent());
                    Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Files in gen that the new run did not produce are deleted, such as the R of a package
        // that is no longer present; empty folders stay.
        try (Stream<Path> s = Files.walk(finalGen)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                if (!Files.exists(gen.resolve(finalGen.relativize(p).toString()))) Files.delete(p);
            }
        }
        Files.writeString(stampFile, stamp);
    }

    /** Size and time of every input file. */
    static String fingerprint() throws IOException {
        List<Path> inputs = new ArrayList<>();
        for (String k : List.of("aars", "testAars", "manifest")) if (ARGS.get(k) != null) inputs.add(Paths.get(ARGS.get(k)));
        for (String r : ARGS.get("res").split(",")) inputs.add(Paths.get(r));
        for (String k : List.of("assets", "handKeptR")) if (ARGS.get(k) != null) inputs.add(Paths.get(ARGS.get(k)));
        // All argument values go in, so a changed option forces a rebuild even when no file
        // changed.
        StringBuilder sb = new StringBuilder(String.join(" ", ARGS.values())).append('\n');
        for (Path in : inputs) {
            if (!Files.exists(in)) continue;
            try (Stream<Path> s = Files.walk(in)) {
                for (Path p : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    // Path.endsWith compares whole name elements, so this applies only to an input
                    // folder whose last name is "java"; there only R.java files count, and other
                    // source edits do not trigger a rebuild.
                    if (in.endsWith("java") && !p.getFileName().toString().equals("R.java")) continue;
                    sb.append(p).append(' ').append(Files.size(p)).append(' ').append(Files.getLastModifiedTime(p).toMillis()).append('\n');
                }
            }
        }
        // The AAR list's text is added as well, which catches a rewrite that keeps the same size
        // and time.
        if (ARGS.get("aars") != null && Files.exists(Paths.get(ARGS.get("aars")))) sb.append(Files.readString(Paths.get(ARGS.get("aars"))));
        return sb.toString();
    }

    static List<String> aapt(List<Path> resDirs, Path publicRes, Set<String> packages, Path gen, Path apk) throws IOException {
        Files.createDirectories(gen);
        // Flags as aapt defines them: -f overwrites the output, --auto-add-overlay lets later -S
        // folders add resources the first ones lack, -m makes package folders under the -J folder,
        // and -I compiles against the framework package.
        List<String> cmd = new ArrayList<>(List.of(ARGS.getOrDefault("aapt", "/usr/bin/aapt"), "package", "-f",
                "--auto-add-overlay", "--no-version-vectors", "-M", ARGS.get("manifest"), "-I", ARGS.get("framework"),
                "-m", "-J", gen.toString(), "--extra-packages", String.join(":", packages), "-S", publicRes.toString()));
        for (Path d : resDirs) {
            cmd.add("-S");
            cmd.add(d.toString());
        }
        String assets = ARGS.get("assets");
        // Assets are passed only when the folder exists.
        if (assets != null && Files.isDirectory(Paths.get(assets))) {
            cmd.add("-A");
            cmd.add(assets);
        }
        cmd.add("-F");
        cmd.add(apk.toString());
        return cmd;
    }

    static String manifestPackage() throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(Paths.get(ARGS.get("manifest"))));
        // Returns "" when the manifest has no package attribute.
        return m.find() ? m.group(1) : "";
    }

    // ---- AARs ----

    static List<Path> readList(String file) throws IOException {
        // A missing or blank list file gives an empty list; entries are split on the platform path
        // separator, which is ':' on Linux.
        if (file == null || !Files.exists(Paths.get(file))) return List.of();
        String text = Files.readString(Paths.get(file)).trim();
        if (text.isEmpty()) return List.of();
        return Arrays.stream(text.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static List<Path> unpack(List<Path> aars, Path into, String prefix) throws IOException {
        List<Path> dirs = new ArrayList<>();
        int i = 0;
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // The three-digit index keeps equally named AARs apart and keeps classpath order; the
            // third test AAR named foo.aar unpacks into test-002-foo.
            Path dir = into.resolve(String.format("%s%03d-%s", prefix, i++, name));
            unzip(aar, dir);
            dirs.add(dir);
        }
        return dirs;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path p = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside the target folder, such as "../x",
                // are skipped.
                if (!p.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(p);
                } else {
                    Files.createDirectories(p.getParent());
                    // ZipInputStream ends each read at the end of the current entry, so this
                    // copies just that entry.
                    Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void mergeJars(List<Path> aarDirs, Path jar) throws IOException {
        Set<String> seen = new HashSet<>();
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar))) {
            for (Path dir : aarDirs) {
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                        // Per AAR, classes.jar comes first and then the libs jars in name order;
                        // across all AARs the first copy of an entry name wins.
                        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                    }
                }
                for (Path j : jars) {
                    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(j))) {
                        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                            String n = e.getName();
                            // Jar signature files are dropped because they sign the original jars'
                            // contents, which no longer match once jars are merged.
                            if (e.isDirectory() || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)") || !seen.add(n)) continue;
                            out.putNextEntry(new ZipEntry(n));
                            in.transferTo(out);
                            out.closeEntry();
                        }
                    }
                }
            }
        }
    }

    // ---- res copies and the fix-ups aapt v1 needs for resources written for aapt2 ----

    static int sanitize(Path res) throws IOException {
        int fixed = 0;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(f);
                String fixedText;
                // The parent folder name covers qualified folders such as values-v21 as well.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    // For example, <id name="x"/> becomes <item type="id" name="x"/>, and <attr
                    // name="android:textSize" format="dimension"/> loses its format in either
                    // attribute order.
                    fixedText = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
                } else {
                    // Outside values folders, every @id/ reference becomes @+id/, so aapt defines
                    // the id where it is used instead of requiring a separate declaration.
                    fixedText = text.replace("\"@id/", "\"@+id/");
                }
                if (!fixedText.equals(text)) {
                    Files.writeString(f, fixedText);
                    fixed++;
                }
            }
        }
        // This is the number of files rewritten, not the number of replacements.
        return fixed;
    }

    // ---- hand-kept R files and their pins ----

    static class HandKept {
        /**
         * The tree maps keep types and fields in name order.
         */
        final Map<String, Map<String, Integer>> fields = new TreeMap<>(); // type -> field -> id
    }

    static Map<String, HandKept> readHandKeptR(Path src) throws IOException {
        Map<String, HandKept> all = new TreeMap<>();
        // With no folder, no pins are read, and main skips the first pass and the check.
        if (src == null || !Files.isDirectory(src)) return all;
        Pattern pkg = Pattern.compile("^package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
        // The type is set by the most recent class line, so fields are read line by line in that
        // class's scope; fields before any class line are ignored.
        Pattern cls = Pattern.compile("static final class (\\w+)\\s*\\{");
        Pattern field = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) {
            files = s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String text = Files.readString(f);
            Matcher pm = pkg.matcher(text);
            if (!pm.find()) continue;
            // Several R.java files of one package merge into one entry.
            HandKept hk = all.computeIfAbsent(pm.group(1), k -> new HandKept());
            String type = null;
            for (String line : text.split("\n")) {
                Matcher cm = cls.matcher(line);
                if (cm.find()) type = cm.group(1);
                Matcher fm = field.matcher(line);
                // styleable is skipped because its int fields are attribute indexes, not resource
                // ids.
                if (fm.find() && type != null && !type.equals("styleable")) {
                    String v = fm.group(2);
                    // Hex values are parsed as long and cast, so ids with the top bit set still
                    // fit in an int.
                    int id = v.startsWith("0x") ? (int) Long.parseLong(v.substring(2), 16) : Integer.parseInt(v);
                    hk.fields.computeIfAbsent(type, k -> new TreeMap<>()).put(fm.group(1), id);
                }
            }
        }
        return all;
    }

    /** Name "type/name" -> id, from aapt dump resources. */
    static Map<String, Integer> dump(Path apk) throws Exception {
        Process p = new ProcessBuilder(ARGS.getOrDefault("aapt", "/usr/bin/aapt"), "dump", "resources", apk.toString())
                .redirectErrorStream(true).start();
        Map<String, Integer> table = new LinkedHashMap<>();
        Pattern spec = Pattern.compile("spec resource 0x([0-9a-f]{8}) [^:]+:([\\w-]+)/([^:]+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                // From a line like "spec resource 0x7f040000 pkg:layout/main: ..." the key is
                // "layout/main"; lines that do not match are ignored.
                if (m.find()) table.put(m.group(2) + "/" + m.group(3), (int) Long.parseLong(m.group(1), 16));
            }
        }
        if (p.waitFor() != 0) throw new IllegalStateException("aapt dump failed");
        return table;
    }

    static Map<Integer, String> writePublicXml(Map<String, HandKept> pins, Map<String, Integer> pass1, Path xml) throws IOException {
        Map<String, String> byField = new HashMap<>(); // "type/field_name" -> "type/real.name"
        Set<String> types = new TreeSet<>();
        for (String res : pass1.keySet()) {
            String type = res.substring(0, res.indexOf('/'));
            types.add(type);
            // R field names use '_' where resource names use '.', so this maps back; for example,
            // style/Theme_App leads to style/Theme.App.
            byField.put(type + "/" + res.substring(res.indexOf('/') + 1).replace('.', '_'), res);
        }
        Map<Integer, String> idToRes = new TreeMap<>();
        Map<String, Integer> resToId = new HashMap<>();
        Map<String, Integer> typeIds = new HashMap<>();
        List<String> problems = new ArrayList<>();
        for (Map.Entry<String, HandKept> pk : pins.entrySet()) {
            for (Map.Entry<String, Map<String, Integer>> t : pk.getValue().fields.entrySet()) {
                for (Map.Entry<String, Integer> f : t.getValue().entrySet()) {
                    String res = byField.get(t.getKey() + "/" + f.getKey());
                    int id = f.getValue();
                    if (res == null) {
                        // A pinned field that names no resource in the first pass only warns, and
                        // its id is not reserved.
                        System.out.println("[android] WARNING: " + pk.getKey() + ".R." + t.getKey() + "." + f.getKey() + " names no resource; not pinned");
                        continue;
                    }
                    // The type id is bits 16 to 23 of the id, so 0x7f040012 gives 0x04;
                    // putIfAbsent returns the earlier value, and a different one means a conflict.
                    Integer typeId = typeIds.putIfAbsent(t.getKey(), (id >> 16) & 0xff);
                    if (typeId != null && typeId != ((id >> 16) & 0xff)) problems.add("type " + t.getKey() + " on two type ids");
                    String other = idToRes.putIfAbsent(id, res);
                    if (other != null && !other.equals(res)) problems.add(String.format("0x%08x for %s and %s", id, other, res));
                    Integer otherId = resToId.putIfAbsent(res, id);
                    if (otherId != null && otherId != id) problems.add(res + " pinned twice");
                }
            }
        }
        for (Map.Entry<String, Integer> t : typeIds.entrySet()) {
            // Type id 0x01 may only belong to attr.
            if (t.getValue() == 1 && !t.getKey().equals("attr")) problems.add("type " + t.getKey() + " on 0x01");
        }
        if (new HashSet<>(typeIds.values()).size() != typeIds.size()) problems.add("two types on one type id: " + typeIds);
        if (!problems.isEmpty()) throw new IllegalStateException("hand-kept R conflicts: " + problems);

        // Every type that no hand-kept R pins gets an anchor, so aapt cannot number types by the
        // order it meets them, and 0x01 stays attr's or empty.
        Set<Integer> used = new HashSet<>(typeIds.values());
        int next = 2;
        // Types are visited in name order, and each unpinned one takes the lowest free id from 2
        // up, so numbering does not depend on aapt; with pins on 2 and 4, anim gets 3 and color
        // gets 5.
        for (String type : types) {
            if (typeIds.containsKey(type)) continue;
            int typeId;
            if (type.equals("attr") && !used.contains(1)) {
                typeId = 1;
            } else {
                while (used.contains(next) || next == 1) next++;
                typeId = next;
            }
            used.add(typeId);
            // The type came from the first-pass table, so it has at least one resource; the first
            // name in sort order holds entry 0 of its type.
            String first = pass1.keySet().stream().filter(r -> r.startsWith(type + "/")).sorted().findFirst().get();
            idToRes.put(0x7f000000 | (typeId << 16), first);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Written by tools/AndroidResources.java -->\n<resources>\n");
        // The tree map writes entries in ascending id order, and each name is split at its first
        // '/'.
        for (Map.Entry<Integer, String> e : idToRes.entrySet()) {
            String res = e.getValue();
            sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n",
                    res.substring(0, res.indexOf('/')), res.substring(res.indexOf('/') + 1), e.getKey()));
        }
        Files.writeString(xml, sb.append("</resources>\n").toString());
        // The pins and the anchors go back to main as the ids that the final table must show.
        return idToRes;
    }

    // ---- files and processes ----

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // The message names only the program and its subcommand; aapt's own output has already
        // gone to the console through inheritIO.
        if (p.waitFor() != 0) throw new IllegalStateException("failed (" + p.exitValue() + "): " + cmd.get(0) + " " + cmd.get(1));
    }

    static void copyTree(Path from, Path to) throws IOException {
        // A source that is not a folder copies nothing, and the target is then never created.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk lists a folder before its contents, so each target folder exists before
            // its files are copied.
            for (Path p : s.collect(Collectors.toList())) {
                Path dst = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(dst);
                else Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static boolean hasEntries(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.findAny().isPresent();
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts longer paths first, so every folder is already empty when it is
            // deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
