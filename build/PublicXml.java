/*
 * Builds values/public.xml for a resource folder from two inputs: the resources the folder defines
 * and the ids in an R.java file. The first pass walks each subfolder of resDir (args[1]). Outside
 * values folders, each file name stands for one resource. In values folders, each matching tag
 * contributes its name attribute. The second pass reads R.java (args[0]) line by line, taking the
 * last class header seen as the type of each int field after it. The output first declares every
 * R.id field as an id item, then writes one public entry for each R field that names a resource
 * the folder defines.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Writes values/public.xml into a resource folder, pinning every resource that the folder defines
 * to the id the given R.java holds for it, and declaring each R.id as an id item.
 * Usage: java build/PublicXml.java R.java resDir
 */
public class PublicXml {
    /**
     * Group 1 is the resource type. The pattern also matches "public static final class", e.g.
     * "class drawable" gives type drawable.
     */
    static final Pattern CLASS = Pattern.compile("static final class (\\w+)");
    /**
     * Only int fields with a decimal literal match, so int[] styleable arrays never do. A hex
     * literal such as "= 0x7f..." fails at the "x".
     */
    static final Pattern FIELD = Pattern.compile("public static int (\\w+) = (\\d+);");
    /**
     * Group 1 is the tag and group 2 its attributes. string-array and integer-array come first
     * because "<string-array" would otherwise also match "string" at the dash boundary. Closing
     * tags never match.
     */
    static final Pattern VALUE = Pattern.compile(
            "<(string-array|integer-array|string|color|dimen|style|attr|item|bool|integer|array|plurals)\\b([^>]*)>");
    /**
     * The \b stops a match inside a longer attribute name that ends in "name".
     */
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        // Output goes into this same folder.
        Path res = Path.of(args[1]);
        // type -> (R field name -> resource name) of what the folder defines
        Map<String, Map<String, String>> defined = new HashMap<>();
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path dir : (Iterable<Path>) dirs::iterator) {
                // Qualifiers are cut at the first dash, so "drawable-hdpi" and "drawable" both
                // count as drawable, and "values-ja" counts as values.
                String type = dir.getFileName().toString().split("-")[0];
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        String file = f.getFileName().toString();
                        if (!type.equals("values")) {
                            // For example, "btn.9.png" becomes "btn" and "icon.png" becomes
                            // "icon". Each of these names maps to itself.
                            String name = file.replaceAll("(\\.9)?\\.[^.]+$", "");
                            defined.computeIfAbsent(type, k -> new HashMap<>()).put(name, name);
                            continue;
                        }
                        // The whole file is scanned, so tags nested in a style or plurals also
                        // match. Items without a name are skipped at the next check, and style
                        // items without a type are skipped further on.
                        Matcher m = VALUE.matcher(Files.readString(f, StandardCharsets.UTF_8));
                        while (m.find()) {
                            Matcher n = NAME.matcher(m.group(2));
                            if (!n.find()) continue;
                            String t = m.group(1);
                            // <item type="x" name="..."> is filed under type x, and both array
                            // tags are filed under array.
                            if (t.equals("item")) {
                                Matcher ty = TYPE.matcher(m.group(2));
                                if (!ty.find()) continue;
                                t = ty.group(1);
                            } else if (t.endsWith("array")) {
                                t = "array";
                            }
                            // The key takes the R field form and the value keeps the real name,
                            // e.g. "Theme.App" maps Theme_App to Theme.App.
                            defined.computeIfAbsent(t, k -> new HashMap<>()).put(n.group(1).replace('.', '_'), n.group(1));
                        }
                    }
                }
            }
        }
        // TreeMaps sort the output by type and then by field name, so reruns produce the same
        // file.
        Map<String, Map<String, Long>> ids = new TreeMap<>();
        String type = null;
        // A class header or a field split across lines is not recognized.
        for (String line : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = FIELD.matcher(line);
            // Styleable fields and fields before the first class header are ignored.
            if (f.find() && type != null && !type.equals("styleable")) {
                ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Long.parseLong(f.group(2)));
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Ids are declared as items before any public entry refers to them.
        for (String name : ids.getOrDefault("id", Map.of()).keySet()) {
            out.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
        }
        for (Map.Entry<String, Map<String, Long>> t : ids.entrySet()) {
            // For the id type, R field names are used as they stand. For other types, only names
            // this folder defines are written, and unknown fields are dropped at the null check.
            Map<String, String> names = t.getKey().equals("id") ? null : defined.getOrDefault(t.getKey(), Map.of());
            for (Map.Entry<String, Long> e : t.getValue().entrySet()) {
                String name = names == null ? e.getKey() : names.get(e.getKey());
                if (name == null) continue;
                out.append("    <public type=\"").append(t.getKey()).append("\" name=\"").append(name)
                        .append("\" id=\"0x").append(Long.toHexString(e.getValue())).append("\"/>\n");
            }
        }
        out.append("</resources>\n");
        // The values folder must already exist; an existing public.xml is overwritten.
        Files.writeString(res.resolve("values/public.xml"), out.toString(), StandardCharsets.UTF_8);
    }
}
