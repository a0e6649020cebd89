import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Android build steps for Maven, without the Android SDK or Gradle. Run as a single-file source
 * program (JDK 11+):  java tools/AndroidBuild.java aars ...   |   java tools/AndroidBuild.java res ...
 */
public class AndroidBuild {
  public static void main(String[] args) throws Exception {
    String[] rest = Arrays.copyOfRange(args, 1, args.length);
    switch (args.length == 0 ? "" : args[0]) {
      case "aars" -> Aars.main(rest);
      case "res" -> AndroidRes.main(rest);
      case "sources" -> Sources.main(rest);
      default -> throw new IllegalArgumentException("usage: AndroidBuild aars|res|sources ...");
    }
  }
}

/**
 * "sources": the app's sources in the build: every .kt and .java file under the source root, but those
 * named in the list of files left out.
 *   args: <list file> <source root> <link dir>
 * Each line of the list (a path under the source root; blank lines and # comments skipped) is left out;
 * every other source gets a symbolic link under <link dir>, which both kotlinc and javac compile; links
 * to files no longer there or now left out go.
 */
class Sources {
  public static void main(String[] args) throws IOException {
    Path root = Path.of(args[1]).toAbsolutePath().normalize(), out = Path.of(args[2]);
    Set<Path> left = new HashSet<>();
    for (String line : Files.readAllLines(Path.of(args[0]))) {
      line = line.strip();
      if (line.isEmpty() || line.startsWith("#")) continue;
      if (!Files.isRegularFile(root.resolve(line))) throw new IOException("left out but missing: " + line);
      left.add(Path.of(line));
    }
    Set<Path> wanted = new TreeSet<>();
    try (Stream<Path> st = Files.walk(root)) {
      st.filter(p -> Files.isRegularFile(p) && p.toString().matches(".*\\.(kt|java)"))
          .map(root::relativize).filter(p -> !left.contains(p)).forEach(wanted::add);
    }
    if (Files.isDirectory(out)) {
      try (Stream<Path> st = Files.walk(out)) {
        for (Path p : (Iterable<Path>) st.filter(Files::isSymbolicLink)::iterator) {
          if (!wanted.contains(out.relativize(p))) Files.delete(p);
        }
      }
    }
    for (Path w : wanted) {
      Path link = out.resolve(w.toString());
      if (Files.isSymbolicLink(link)) continue;
      Files.createDirectories(link.getParent());
      Files.createSymbolicLink(link, root.resolve(w));
    }
    System.out.println("[sources] " + wanted.size() + " files, " + left.size() + " left out by " + args[0]);
  }
}

/**
 * "aars": unpacks AAR files for a Maven build.
 *   args: <file listing AAR paths, separated by the path separator> <unpack dir> <classes dir> <local repo>
 *         [<Jetifier class path>]
 * Each AAR goes to <unpack dir>/<name>/ (res/, AndroidManifest.xml, R.txt, classes.jar, ...);
 * its classes.jar and libs/*.jar are extracted into <classes dir>. Given a Jetifier class path, a jar
 * that uses old support library classes (android.support.*) is first rewritten to androidx by Jetifier,
 * into <unpack dir>/<name>/jetified/, as Gradle does with android.enableJetifier=true.
 * Maven's dependency plugin cannot unpack AARs itself ("No such archiver: 'aar'").
 */
class Aars {
  public static void main(String[] args) throws Exception {
    String list = Files.readString(Path.of(args[0])).trim();
    Path unpackDir = Path.of(args[1]), classesDir = Path.of(args[2]);
    Path repo = Path.of(args[3]).toAbsolutePath().normalize();
    Jetifier jetifier = args.length > 4 ? new Jetifier(args[4]) : null;
    Files.createDirectories(classesDir);
    // classes are extracted again only when the list of AARs changed (or target/ was cleaned)
    Path classesStamp = unpackDir.resolve(".classes-stamp");
    String stampText = classesDir.toAbsolutePath() + "\n" + list + (jetifier == null ? "" : "\njetifier " + args[4]);
    boolean extract = !Files.exists(classesStamp) || !Files.readString(classesStamp).equals(stampText);
    int n = 0;
    for (String s : list.isEmpty() ? new String[0] : list.split(java.io.File.pathSeparator)) {
      Path aar = Path.of(s.trim());
      // <local repo>/<group path>/<artifact>/<version>/<artifact>-<version>.aar -> group.artifact-version
      Path groupDir = aar.toAbsolutePath().normalize().getParent().getParent().getParent();
      String group = groupDir.startsWith(repo) ? repo.relativize(groupDir).toString().replace(java.io.File.separatorChar, '.') : "";
      String name = (group.isEmpty() ? "" : group + ".") + aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = unpackDir.resolve(name);
      Path stamp = dir.resolve(".unpacked");
      if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
        unzip(Files.newInputStream(aar), dir, e -> true);
        if (Files.isDirectory(dir.resolve("res"))) ResFix.fix(dir.resolve("res"));
        Files.writeString(stamp, aar.toString());
      }
      n++;
      if (!extract) continue;
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs"))) {
        try (var st = Files.list(dir.resolve("libs"))) { st.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
      }
      for (Path jar : jars) {
        if (jetifier != null && Jetifier.usesSupportLibrary(jar)) {
          Path out = dir.resolve("jetified").resolve(jar.getFileName().toString());
          if (!Files.exists(out) || Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(jar)) < 0) {
            jetifier.transform(jar, out);
            System.out.println("[jetifier] " + dir.relativize(jar) + " of " + name + " rewritten to androidx");
          }
          jar = out;
        }
        unzip(Files.newInputStream(jar), classesDir, e -> !e.equals("META-INF/MANIFEST.MF"));
      }
    }
    Files.createDirectories(unpackDir);
    Files.writeString(classesStamp, stampText);
    System.out.println("[aars] " + n + " AARs in " + unpackDir + (extract ? ", classes extracted to " + classesDir : ", classes up to date"));
  }

  interface Filter { boolean accept(String entry); }

  static void unzip(InputStream in, Path dest, Filter filter) throws IOException {
    Path root = dest.toAbsolutePath().normalize();
    try (ZipInputStream zin = new ZipInputStream(in)) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        Path out = root.resolve(e.getName()).normalize();
        if (!out.startsWith(root)) throw new IOException("bad zip entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        if (!filter.accept(e.getName())) continue;
        Files.createDirectories(out.getParent());
        Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}

/**
 * Jetifier (com.android.tools.build.jetifier:jetifier-processor), called the way the Android Gradle
 * plugin's JetifyTransform calls it: default config, signatures stripped, libraries that already use
 * androidx left alone. Loaded from the given class path by reflection, so that this file still runs
 * without it.
 */
class Jetifier {
  static final Pattern SUPPORT_CLASS = Pattern.compile("android/support/[A-Za-z0-9_/$]+");
  final Object processor;
  final Constructor<?> fileMapping;
  final Method transform2;

  Jetifier(String classPath) throws Exception {
    List<URL> urls = new ArrayList<>();
    for (String s : classPath.split(java.io.File.pathSeparator)) if (!s.isBlank()) urls.add(Path.of(s.trim()).toUri().toURL());
    ClassLoader cl = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
    String pkg = "com.android.tools.build.jetifier.";
    Class<?> parser = cl.loadClass(pkg + "core.config.ConfigParser"), config = cl.loadClass(pkg + "core.config.Config");
    Object defaultConfig = parser.getMethod("loadDefaultConfig").invoke(parser.getField("INSTANCE").get(null));
    Class<?> proc = cl.loadClass(pkg + "processor.Processor");
    Object companion = proc.getField("Companion").get(null);
    // createProcessor3(config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages,
    //                  stripSignatures, dataBindingVersion)
    processor = companion.getClass().getMethod("createProcessor3", config, boolean.class, boolean.class, boolean.class,
        boolean.class, boolean.class, String.class).invoke(companion, defaultConfig, false, false, true, false, true, null);
    fileMapping = cl.loadClass(pkg + "processor.FileMapping").getConstructor(java.io.File.class, java.io.File.class);
    // transform2(input, copyUnmodifiedLibsAlso, skipLibsWithAndroidXReferences)
    transform2 = proc.getMethod("transform2", Set.class, boolean.class, boolean.class);
  }

  void transform(Path in, Path out) throws Exception {
    Files.createDirectories(out.getParent());
    Files.deleteIfExists(out);
    transform2.invoke(processor, Set.of(fileMapping.newInstance(in.toFile(), out.toFile())), true, true);
    if (!Files.exists(out)) throw new IOException("Jetifier wrote no " + out);
  }

  /** Whether the jar's classes refer to an android.support class that the jar does not define itself. */
  static boolean usesSupportLibrary(Path jar) throws IOException {
    Set<String> defined = new HashSet<>(), used = new HashSet<>();
    try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        if (!e.getName().endsWith(".class")) continue;
        defined.add(e.getName().substring(0, e.getName().length() - 6));
        Matcher m = SUPPORT_CLASS.matcher(new String(zin.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1));
        while (m.find()) used.add(m.group());
      }
    }
    used.removeAll(defined);
    return !used.isEmpty();
  }
}

/**
 * Rewrites an AAR's res/ (compiled by AGP for aapt2) so that the old aapt (v1) accepts it:
 *  - <macro name="n">v</macro> (aapt2, API 31 era) is removed and every @macro/n replaced by v;
 *  - <id name="n"/> becomes <item type="id" name="n"/>;
 *  - <dimen name="n">30%</dimen> becomes <item type="dimen" name="n" format="fraction">30%</item>;
 *  - "@id/x" outside values/ becomes "@+id/x" (aapt1 rejects a reference to an id declared later);
 *  - inside <declare-styleable>, an android: attr loses its format/children (aapt1 reads that as a
 *    redefinition), and an attr listed twice is kept once.
 */
class ResFix {
  static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
  static final Pattern ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">\\s*([-0-9.]+%p?)\\s*</dimen>");
  static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
  static final Pattern ATTR = Pattern.compile("<attr\\b([^>]*?)(/>|>.*?</attr>)", Pattern.DOTALL);
  static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");

  static void fix(Path res) throws IOException {
    List<Path> xmls;
    try (var st = Files.walk(res)) { xmls = st.filter(p -> p.toString().endsWith(".xml")).sorted().toList(); }
    Map<String, String> macros = new HashMap<>();
    Map<Path, String> text = new LinkedHashMap<>();
    for (Path x : xmls) {
      String t = Files.readString(x);
      if (x.getParent().getFileName().toString().startsWith("values")) {
        Matcher m = MACRO.matcher(t);
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
        t = MACRO.matcher(t).replaceAll("");
        t = ID.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
        t = FRACTION_DIMEN.matcher(t).replaceAll("<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        t = fixStyleables(t);
      }
      else t = t.replace("\"@id/", "\"@+id/");
      text.put(x, t);
    }
    for (var e : text.entrySet()) {
      String t = e.getValue();
      for (int i = 0; i < 10 && t.contains("@macro/"); i++) {
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        m.appendTail(sb);
        t = sb.toString();
      }
      if (!t.equals(Files.readString(e.getKey()))) Files.writeString(e.getKey(), t);
    }
  }

  static String fixStyleables(String t) {
    Matcher s = STYLEABLE.matcher(t);
    StringBuilder out = new StringBuilder();
    while (s.find()) {
      Set<String> seen = new HashSet<>();
      Matcher a = ATTR.matcher(s.group(2));
      StringBuilder body = new StringBuilder();
      while (a.find()) {
        Matcher n = NAME.matcher(a.group(1));
        String name = n.find() ? n.group(1) : "";
        String rep;
        if (!seen.add(name)) rep = "";
        else if (name.startsWith("android:")) rep = "<attr name=\"" + name + "\"/>";
        else rep = a.group();
        a.appendReplacement(body, Matcher.quoteReplacement(rep));
      }
      a.appendTail(body);
      s.appendReplacement(out, Matcher.quoteReplacement(s.group(1) + body + s.group(3)));
    }
    s.appendTail(out);
    return out.toString();
  }
}

/**
 * "res": compiles an app's resources together with those of its unpacked AARs using Debian's aapt (v1):
 * writes the resource apk (aapt package -F), R.txt, and R.java for the app and for each AAR package
 * (AAR classes.jar files have no R classes; each gets the symbols of its own R.txt, with final ids).
 * The app's res/ is copied to <work>/app-res and gets the same aapt1 fixes as the AARs' (ResFix).
 * Arguments are key=value:
 *   aapt=aapt framework=.../framework-res.apk androidAll=<android-all jar> manifest=AndroidManifest.xml
 *   res=<app res dir> assets=<app assets dir> aars=<dir of unpacked AARs>[,<dir>...]
 *   gen=<R.java output dir> apk=<resource apk> work=<scratch dir>
 *
 * Debian's framework-res.apk is API 29, while AARs also reference newer framework resources
 * (android:lStar, @android:color/system_*). So a small "android" extension package is made once
 * (aapt -x) that declares every public framework resource of android-all (android.R) missing from
 * framework-res.apk, with its real id, and is passed as a second -I.
 */
class AndroidRes {
  static final List<String> EXT_TYPES = List.of("attr", "id", "style", "string", "dimen", "color", "drawable", "integer", "bool");

  public static void main(String[] argv) throws Exception {
    Map<String, String> a = new HashMap<>();
    for (String s : argv) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
    String aapt = a.getOrDefault("aapt", "aapt");
    Path framework = Path.of(a.get("framework")), manifest = Path.of(a.get("manifest")), res = Path.of(a.get("res"));
    Path assets = Path.of(a.get("assets")), gen = Path.of(a.get("gen")), apk = Path.of(a.get("apk")), work = Path.of(a.get("work"));
    Files.createDirectories(work);

    // AARs, in the order of the aars= dirs, sorted by name within each
    List<Path> aarDirs = new ArrayList<>();
    for (String d : a.get("aars").split(",")) {
      Path p = Path.of(d);
      if (!Files.isDirectory(p)) continue;
      try (Stream<Path> st = Files.list(p)) { st.filter(Files::isDirectory).sorted().forEach(aarDirs::add); }
    }

    // up to date?
    List<Path> inputs = new ArrayList<>(List.of(manifest, res, assets));
    for (Path d : aarDirs) inputs.add(d.resolve(".unpacked"));
    if (Files.exists(apk) && Files.exists(gen) && newest(inputs).compareTo(Files.getLastModifiedTime(apk)) <= 0) {
      System.out.println("[aapt] resources up to date");
      return;
    }

    Path ext = work.resolve("android-ext.apk");
    if (!Files.exists(ext)) makeExtension(aapt, framework, Path.of(a.get("androidAll")), work, ext);

    Path javaScratch = work.resolve("aapt-java");
    deleteTree(javaScratch);
    Files.createDirectories(javaScratch);
    Files.createDirectories(apk.getParent());
    // the app's res/ goes through the same aapt1 fixes as the AARs', in a copy
    Path appRes = work.resolve("app-res");
    deleteTree(appRes);
    if (Files.isDirectory(res)) {
      try (Stream<Path> st = Files.walk(res)) {
        for (Path p : (Iterable<Path>) st::iterator) {
          Path q = appRes.resolve(res.relativize(p).toString());
          if (Files.isDirectory(p)) Files.createDirectories(q); else Files.copy(p, q);
        }
      }
      ResFix.fix(appRes);
    }
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework.toString(), "-I", ext.toString(),
        "-J", javaScratch.toString(), "-F", apk.toString(), "--output-text-symbols", work.toString(),
        "-S", appRes.toString()));
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    for (Path d : aarDirs) {
      if (Files.isDirectory(d.resolve("res"))) { cmd.add("-S"); cmd.add(d.resolve("res").toString()); }
    }
    run(cmd);

    // R classes: the app's with every symbol; each AAR package's with the symbols of its R.txt that
    // exist in the final table, all with the final ids (what AGP does for non-namespaced libraries).
    Map<String, String> finalSyms = new LinkedHashMap<>();   // "type name" -> full R.txt line
    for (String line : Files.readAllLines(work.resolve("R.txt"))) {
      String[] f = line.split(" ", 4);
      if (f.length >= 4) finalSyms.put(f[1] + " " + f[2], line);
    }
    Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
    String appPackage = match(pkg, Files.readString(manifest));
    Map<String, Set<String>> perPackage = new TreeMap<>();
    perPackage.put(appPackage, finalSyms.keySet());
    for (Path d : aarDirs) {
      Path m = d.resolve("AndroidManifest.xml"), rtxt = d.resolve("R.txt");
      if (!Files.exists(m) || !Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
      String p = match(pkg, Files.readString(m));
      if (p == null || p.equals(appPackage)) continue;
      Set<String> syms = perPackage.computeIfAbsent(p, k -> new LinkedHashSet<>());
      for (String line : Files.readAllLines(rtxt)) {
        String[] f = line.split(" ", 4);
        if (f.length >= 4 && finalSyms.containsKey(f[1] + " " + f[2])) syms.add(f[1] + " " + f[2]);
      }
    }
    deleteTree(gen);
    for (var e : perPackage.entrySet()) writeR(gen, e.getKey(), e.getValue(), finalSyms);
    System.out.println("[aapt] " + aarDirs.size() + " AARs; R for " + perPackage.size() + " packages in " + gen + "; " + apk);
  }

  static String match(Pattern p, String s) {
    Matcher m = p.matcher(s);
    return m.find() ? m.group(1) : null;
  }

  static void writeR(Path gen, String pkg, Set<String> syms, Map<String, String> finalSyms) throws IOException {
    Map<String, StringBuilder> types = new TreeMap<>();
    for (String key : syms) {
      String[] f = finalSyms.get(key).split(" ", 4);   // int|int[] type name value
      String decl = f[0].equals("int[]")
          ? "    public static final int[] " + f[2] + " = " + f[3] + ";\n"
          : "    public static final int " + f[2] + " = " + f[3] + ";\n";
      types.computeIfAbsent(f[1], k -> new StringBuilder()).append(decl);
    }
    StringBuilder src = new StringBuilder("/* Generated from aapt's R.txt by tools/AndroidBuild.java. */\npackage ")
        .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (var t : types.entrySet()) {
      src.append("  public static final class ").append(t.getKey()).append(" {\n    private ")
          .append(t.getKey()).append("() {}\n").append(t.getValue()).append("  }\n");
    }
    src.append("}\n");
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, src);
  }

  static void makeExtension(String aapt, Path framework, Path androidAll, Path work, Path ext) throws Exception {
    Set<String> have = new HashSet<>();
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/(\\S+):");
    for (String line : capture(List.of(aapt, "dump", "resources", framework.toString())).split("\n")) {
      Matcher m = spec.matcher(line);
      if (m.find()) have.add(m.group(1) + "/" + m.group(2));
    }
    StringBuilder defs = new StringBuilder(), pub = new StringBuilder();
    int n = 0;
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
      for (String type : EXT_TYPES) {
        Class<?> r = Class.forName("android.R$" + type, false, cl);
        // the type's usual id byte; newer resources staged under another type id (0x01b7....) are skipped
        Map<Integer, Integer> typeIds = new HashMap<>();
        for (Field f : r.getFields()) if (f.getType() == int.class) typeIds.merge((f.getInt(null) >> 16) & 0xff, 1, Integer::sum);
        int typeId = Collections.max(typeIds.entrySet(), Map.Entry.comparingByValue()).getKey();
        for (Field f : r.getFields()) {
          if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
          if (((f.getInt(null) >> 16) & 0xff) != typeId) continue;
          String name = type.equals("style") ? f.getName().replace('_', '.') : f.getName();
          if (have.contains(type + "/" + name)) continue;
          int id = f.getInt(null);
          switch (type) {
            case "attr" -> defs.append("  <attr name=\"").append(name).append("\" format=\"reference|color|boolean|integer|float|dimension|fraction|string\"/>\n");
            case "id" -> defs.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            case "style" -> defs.append("  <style name=\"").append(name).append("\" parent=\"\"/>\n");
            case "string" -> defs.append("  <string name=\"").append(name).append("\">x</string>\n");
            case "dimen" -> defs.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n");
            case "color" -> defs.append("  <color name=\"").append(name).append("\">#ff000000</color>\n");
            case "drawable" -> defs.append("  <drawable name=\"").append(name).append("\">#00000000</drawable>\n");
            case "integer" -> defs.append("  <integer name=\"").append(name).append("\">0</integer>\n");
            case "bool" -> defs.append("  <bool name=\"").append(name).append("\">false</bool>\n");
            default -> { continue; }
          }
          pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
          n++;
        }
      }
    }
    Path dir = work.resolve("android-ext");
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n" + defs + pub + "</resources>\n");
    run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", ext.toString()));
    System.out.println("[aapt] " + ext + ": " + n + " framework resources newer than " + framework.getFileName());
  }

  static FileTime newest(List<Path> paths) throws IOException {
    FileTime t = FileTime.fromMillis(0);
    for (Path p : paths) {
      if (!Files.exists(p)) continue;
      try (Stream<Path> st = Files.walk(p)) {
        for (Path q : (Iterable<Path>) st::iterator) {
          FileTime m = Files.getLastModifiedTime(q);
          if (m.compareTo(t) > 0) t = m;
        }
      }
    }
    return t;
  }

  /** Runs cmd; drops aapt's harmless "ResourceType W" noise caused by the second -I package. */
  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    try (var r = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
      for (String line; (line = r.readLine()) != null; ) {
        if (line.startsWith("ResourceType W") || line.startsWith("warning: Package not found for resource") || line.isBlank()) continue;
        System.out.println(line);
      }
    }
    if (p.waitFor() != 0) throw new IllegalStateException("failed (" + p.exitValue() + "): " + String.join(" ", cmd));
  }

  static String capture(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    String out = new String(p.getInputStream().readAllBytes());
    p.waitFor();
    return out;
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> st = Files.walk(p)) {
      for (Path q : st.sorted(Comparator.reverseOrder()).toList()) Files.delete(q);
    }
  }
}
