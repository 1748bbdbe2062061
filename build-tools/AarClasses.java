/*
 * Turns a folder of AAR files into a class folder plus generated R sources in one pass driven by
 * main. main first loads the app's attr ids into IDS, then visits the AARs in sorted path order.
 * For each one it hands classes.jar and every libs jar to expandJar, and passes the library's
 * package and R.txt text to writeR. The static maps behind id are shared by all AARs of a run, so
 * a (type, name) pair met in two libraries gets the same id in both R classes.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Maven puts no AAR on the class path. For every AAR in a folder this expands classes.jar and libs/*.jar into a
 * class folder, and writes the library's R class from its R.txt into a source folder (aapt makes R only for the
 * app's own packages). R.txt holds placeholder ids, so each (type, name) gets one id of package 0x7e, and each
 * styleable array is sorted by id, as the framework expects, with its index fields following. An attribute that the
 * app's own resources also declare (APP_R_TXT, the app's aapt symbols) takes the app's id, so layouts can set it.
 * Usage: java AarClasses.java AAR_DIR CLASS_DIR R_SOURCE_DIR [APP_R_TXT]
 */
public class AarClasses {
    /**
     * Key "type/name" to the id handed out. It is prefilled with the app's attr ids, which win
     * over generated ones because id only computes a value when the key is missing.
     */
    private static final Map<String, Integer> IDS = new HashMap<>();
    /**
     * Resource type to its type number: 1 for the first type id sees, 2 for the next, and so on.
     */
    private static final Map<String, Integer> TYPES = new HashMap<>();
    /**
     * Resource type to the last entry number given for it; ids loaded from APP_R_TXT never advance
     * it.
     */
    private static final Map<String, Integer> NEXT = new HashMap<>();

    public static void main(String[] args) throws IOException {
        Path aarDir = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        Path rOut = Paths.get(args[2]);
        Files.createDirectories(out);
        if (args.length > 3) {
            // attributes the app declares for a library's views (R.txt of the app's aapt) keep the app's ids
            for (String line : Files.readAllLines(Paths.get(args[3]))) {
                // Only lines of exactly four space-separated words whose second word is attr are
                // used; a line such as "int attr foo 0x7f010005" maps attr/foo to that value.
                String[] p = line.split(" ");
                if (p.length == 4 && p[1].equals("attr")) IDS.put("attr/" + p[2], Integer.decode(p[3]));
            }
        }
        // With no AAR folder the class folder is still created but stays empty, and no R source is
        // written.
        if (!Files.isDirectory(aarDir)) return;
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> found = Files.newDirectoryStream(aarDir, "*.aar")) {
            found.forEach(aars::add);
        }
        // Sorting fixes the order in which ids are handed out. It also fixes which AAR's copy of a
        // duplicated class is written last, since expandJar overwrites.
        Collections.sort(aars);
        // Packages whose R was already written. A later AAR with the same package still has its
        // jars expanded but gets no second R.java.
        Set<String> packages = new HashSet<>();
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            expandJar(in, out);
                        }
                    }
                }
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                ZipEntry rTxt = zip.getEntry("R.txt");
                // An AAR without a manifest or R.txt contributes classes only.
                if (manifest == null || rTxt == null) continue;
                // Takes the first package="..." attribute in the manifest text; when none matches,
                // no R is written for that AAR.
                Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(read(zip, manifest));
                if (m.find() && packages.add(m.group(1))) {
                    writeR(m.group(1), read(zip, rTxt), rOut);
                }
            }
        }
    }

    private static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Creates the id on first request as 0x7e000000 | typeNumber << 16 | entryNumber. Example:
     * with empty maps, id("drawable","a") gives 0x7e010001, then id("string","b") gives 0x7e020001
     * and id("drawable","c") gives 0x7e010002; asking for drawable/a again returns 0x7e010001.
     */
    private static int id(String type, String name) {
        return IDS.computeIfAbsent(type + "/" + name, k -> {
            int t = TYPES.computeIfAbsent(type, x -> TYPES.size() + 1);
            int n = NEXT.merge(type, 1, Integer::sum);
            return 0x7e000000 | (t << 16) | n;
        });
    }

    /**
     * Plain entries become fields of one nested class per type, each with an id from id. Array
     * lines are kept in file order, and index lines are attached to their arrays. Each array is
     * then rebuilt with real ids, sorted, and its index fields are renumbered.
     */
    private static void writeR(String pkg, String rTxt, Path rOut) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        Map<String, String[]> arrays = new LinkedHashMap<>();
        Map<String, Map<Integer, String>> children = new HashMap<>();
        for (String line : rTxt.split("\n")) {
            // A limit of 4 keeps the whole brace list of an int[] line in p[3], although it
            // contains spaces.
            String[] p = line.trim().split(" ", 4);
            if (p.length < 4) continue;
            if (p[0].equals("int[]")) {
                // "{ 0x1, 0 }" becomes ["0x1", "0"]; an empty "{ }" becomes [""], which the
                // element loop skips.
                arrays.put(p[2], p[3].replaceAll("[{}\\s]", "").split(","));
            } else if (p[1].equals("styleable")) {
                // The longest array name that, followed by "_", prefixes the entry is its parent,
                // so Foo_Layout_gravity goes to Foo_Layout rather than Foo. Only arrays read
                // earlier can match, so an array line must precede its index lines; entries with
                // no parent are dropped.
                String parent = arrays.keySet().stream().filter(a -> p[2].startsWith(a + "_"))
                        .max(Comparator.comparingInt(String::length)).orElse(null);
                if (parent != null) {
                    children.computeIfAbsent(parent, k -> new TreeMap<>())
                            .put(Integer.parseInt(p[3]), p[2].substring(parent.length() + 1));
                }
            } else {
                // The value from R.txt is ignored, so an attr the app also declares takes the
                // app's id.
                types.computeIfAbsent(p[1], k -> new StringBuilder()).append("        public static int ")
                        .append(p[2]).append(" = 0x").append(Integer.toHexString(id(p[1], p[2]))).append(";\n");
            }
        }
        StringBuilder styleable = new StringBuilder();
        for (Map.Entry<String, String[]> a : arrays.entrySet()) {
            Map<Integer, String> attrs = children.getOrDefault(a.getKey(), Collections.emptyMap());
            List<long[]> entries = new ArrayList<>();
            for (int i = 0; i < a.getValue().length; i++) {
                if (a.getValue()[i].isEmpty()) continue;
                // Long.decode takes the 0x prefix and keeps values above Integer.MAX_VALUE
                // positive, so the sort below is numeric.
                long v = Long.decode(a.getValue()[i]);
                String attr = attrs.get(i);
                // A 0 placeholder with a known name gets that attribute's id; nonzero values are
                // kept as they are.
                if (v == 0 && attr != null) v = id("attr", attr);
                entries.add(new long[] {v, i});
            }
            // Example: Foo { 0, X }, with index 0 named myAttr, index 1 named android_background,
            // and X nonzero below 0x7e000000. myAttr gets a 0x7e id, so the array becomes { X,
            // that id }, with Foo_android_background = 0 and Foo_myAttr = 1.
            entries.sort(Comparator.comparingLong(e -> e[0]));
            StringBuilder values = new StringBuilder();
            for (int j = 0; j < entries.size(); j++) {
                values.append(j == 0 ? "" : ", ").append("0x").append(Long.toHexString(entries.get(j)[0]));
                String attr = attrs.get((int) entries.get(j)[1]);
                if (attr != null) {
                    styleable.append("        public static int ").append(a.getKey()).append('_').append(attr)
                            .append(" = ").append(j).append(";\n");
                }
            }
            styleable.append("        public static int[] ").append(a.getKey()).append(" = { ").append(values).append(" };\n");
        }
        if (styleable.length() > 0) types.put("styleable", styleable);
        StringBuilder src = new StringBuilder("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        }
        src.append("}\n");
        // A package a.b.c gives a/b/c/R.java; an existing file is replaced.
        Path file = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.write(file, src.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void expandJar(InputStream jar, Path out) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // META-INF entries are skipped, so the manifests and signature files of the many jars
            // stay out of the class folder.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path target = out.resolve(e.getName()).normalize();
            // Entries whose normalized path lies outside out, such as ones holding "..", are
            // skipped.
            if (!target.startsWith(out)) continue;
            Files.createDirectories(target.getParent());
            // Copies only the current entry, since the ZipInputStream reports end of stream at the
            // entry's end.
            Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
