// Build step run by the pom at generate-sources (java build/AndroidResources.java target):
// unpacks the classes of every AAR into target/classes, rewrites the AARs' resources into the form
// that Debian's aapt 1 reads, makes R and target/resources.apk with aapt, compiles R, and writes the
// Robolectric test config. Skipped while target/resources.apk is newer than all of its inputs.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.ToolProvider;

public class AndroidResources {
    /**
     * Passed to aapt with -I, so resources can refer to android: attributes and resources, which
     * are linked against but not packaged.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] must name the target directory; its parent is the project root that the source
        // paths below resolve against.
        Path target = Paths.get(args[0]).toAbsolutePath(), base = target.getParent();
        Path manifest = base.resolve("src/main/AndroidManifest.xml"), res = base.resolve("src/main/res");
        Path example = base.resolve("src/test/res"); // the README example's layout and the tests' menu
        Path apk = target.resolve("resources.apk"), classes = target.resolve("classes");
        List<Path> aars;
        // target/aar must exist or Files.walk throws; sorting fixes the order of unpacking, of the
        // -S directories and of the extra packages.
        try (Stream<Path> s = Files.walk(target.resolve("aar"))) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        // Skips only when every file under the inputs, this script included, is strictly older
        // than the apk; deleting the apk forces a rebuild.
        if (Files.exists(apk) && newest(aars, res, example, manifest, base.resolve("pom.xml"),
                base.resolve("build/AndroidResources.java")) < Files.getLastModifiedTime(apk).toMillis()) {
            return;
        }
        // -m writes R under package directories inside -J, -f overwrites the old apk, and
        // --auto-add-overlay adds resources found only in later -S directories.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--max-res-version", "29", "-M", manifest.toString(), "-I", FRAMEWORK, "-S", res.toString()));
        if (Files.exists(example)) {
            aapt.addAll(List.of("-S", example.toString()));
        }
        List<String> packages = new ArrayList<>();
        // aapt gives precedence to the first -S directory holding a resource, so the app's res,
        // then the test res, override same-named AAR resources.
        for (Path aar : aars) {
            Path resOut = target.resolve("aar-res").resolve(aar.getFileName().toString());
            if (unpack(aar, classes, resOut)) {
                aapt.addAll(List.of("-S", resOut.resolve("res").toString()));
            }
            String pkg = packageOf(aar);
            if (pkg != null && !packages.contains(pkg)) {
                packages.add(pkg);
            }
        }
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // --extra-packages makes aapt write an R with the same ids for each AAR package, so
        // library code using its own R matches resources.apk.
        aapt.addAll(List.of("-J", rDir.toString(), "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-encoding", "UTF-8", "-d", classes.toString()));
        try (Stream<Path> s = Files.walk(rDir)) {
            s.filter(f -> f.toString().endsWith(".java")).forEach(f -> javac.add(f.toString()));
        }
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) {
            throw new IllegalStateException("javac of R failed");
        }
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=com.ellevik.ybcomponent\n");
    }

    /**
     * Walks each existing path recursively, directories included, keeping the newest modification
     * time; missing paths are skipped. Example: pom.xml at 1000 ms and one res file at 2500 ms
     * give 2500.
     */
    static long newest(List<Path> aars, Path... more) throws IOException {
        long max = 0;
        List<Path> all = new ArrayList<>(aars);
        all.addAll(Arrays.asList(more));
        for (Path path : all) {
            if (Files.exists(path)) {
                try (Stream<Path> s = Files.walk(path)) {
                    for (Path f : (Iterable<Path>) s::iterator) {
                        max = Math.max(max, Files.getLastModifiedTime(f).toMillis());
                    }
                }
            }
        }
        return max;
    }

    /**
     * Returns the first package="..." value of the AAR's manifest, read as text in the platform
     * charset, or null when there is no manifest or no match.
     */
    static String packageOf(Path aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry e = zip.getEntry("AndroidManifest.xml");
            if (e == null) {
                return null;
            }
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes()));
            return m.find() ? m.group(1) : null;
        }
    }

    /** Unzips the AAR's jars into classes and its rewritten res into resOut; true when it has res. */
    static boolean unpack(Path aar, Path classes, Path resOut) throws IOException {
        // Sorted maps write files in path order, and a macro defined in several files keeps the
        // value from the path that sorts last.
        Map<String, String> files = new TreeMap<>();
        Map<String, byte[]> binaries = new TreeMap<>();
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String name = e.getName();
                // With REPLACE_EXISTING, a class present in two AARs ends up as the copy from the
                // later AAR in sorted order.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            String n = c.getName();
                            // Module descriptors, jar manifests and signature files belong to one
                            // jar, and in the shared directory each jar would overwrite the
                            // previous one.
                            if (c.isDirectory() || n.endsWith("module-info.class") || n.matches("META-INF/.*\\.(SF|RSA|DSA|MF)")) {
                                continue;
                            }
                            Path out = classes.resolve(n);
                            Files.createDirectories(out.getParent());
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if (name.startsWith("res/") && !e.isDirectory()) {
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (name.endsWith(".xml")) {
                        files.put(name, new String(data, "UTF-8"));
                    } else {
                        binaries.put(name, data);
                    }
                }
            }
        }
        if (files.isEmpty() && binaries.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, byte[]> f : binaries.entrySet()) {
            Files.createDirectories(resOut.resolve(f.getKey()).getParent());
            Files.write(resOut.resolve(f.getKey()), f.getValue());
        }
        // aapt 1 reads no <macro>: collect them, drop them and expand every @macro/ reference
        Map<String, String> macros = new HashMap<>();
        // The leading whitespace in the pattern is removed along with each macro; a body holding
        // markup neither matches nor is removed. Macros are shared only within one AAR.
        Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (String text : files.values()) {
            Matcher m = macro.matcher(text);
            while (m.find()) {
                macros.put(m.group(1), m.group(2).trim());
            }
        }
        Pattern use = Pattern.compile("@macro/([\\w.]+)");
        for (Map.Entry<String, String> f : files.entrySet()) {
            String text = macro.matcher(f.getValue()).replaceAll("");
            // Matching restarts from the beginning after each replacement, so a value that itself
            // holds @macro/ is expanded in turn.
            for (Matcher m; (m = use.matcher(text)).find(); ) {
                text = text.substring(0, m.start()) + macros.get(m.group(1)) + text.substring(m.end());
            }
            // Rewrites for aapt 1: an id tag becomes an id item, format is dropped from android:
            // attr references in either attribute order, a percent dimen becomes a fraction item
            // (a dimen h holding 50% becomes a dimen-type fraction item h holding 50%), and the
            // android:lStar reference becomes a local float attr named android_lStar.
            text = text.replaceAll("<id name=", "<item type=\"id\" name=")
                    .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                    .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            if (f.getKey().startsWith("res/layout")) {
                // In layouts each quoted @id/ reference becomes @+id/, so aapt creates any id that
                // a layout only refers to.
                text = text.replace("\"@id/", "\"@+id/");
            }
            Path out = resOut.resolve(f.getKey());
            Files.createDirectories(out.getParent());
            Files.writeString(out, text);
        }
        return true;
    }
}
