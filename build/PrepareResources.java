/*
 * Unpacks each library archive in target/aars, merging its code into target/classes and keeping
 * its res and R.txt under target/aar-res/<name>. Archives found only in target/aars-test are
 * merged into target/test-classes. The libraries' res is then rewritten in place so aapt v1
 * accepts it, and an ids file is generated from every res dir. A single aapt run writes the R
 * sources and the packaged resources. Order matters: archives are unpacked before their res is
 * fixed, and the ids file is scanned for before it joins the -S list, so it never scans itself.
 * Any failure, including a nonzero aapt exit, ends the program with an exception.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step (run by exec-maven-plugin in generate-sources): takes each AAR's classes into the
 * class path, its res into one aapt v1 run with the app's res, and writes R for the app and every
 * library package. Usage: java build/PrepareResources.java <project dir>
 */
public class PrepareResources {
    static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        Path resRoot = target.resolve("aar-res");
        // Cleared first so that res from a library that is no longer a dependency cannot carry
        // into this run.
        deleteTree(resRoot);
        Files.createDirectories(resRoot);

        // File names of the main archives, used below to skip an archive that is also a test
        // dependency.
        Set<String> mainAars = new HashSet<>();
        List<Path> resDirs = new ArrayList<>();
        // The TreeSet keeps the package list sorted and unique, so the --extra-packages value is
        // the same on every run.
        Set<String> packages = new TreeSet<>();
        for (Path aar : list(target.resolve("aars"))) {
            mainAars.add(aar.getFileName().toString());
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            String pkg = unpackAar(aar, target.resolve("classes"), resRoot.resolve(name));
            Path res = resRoot.resolve(name).resolve("res");
            Path rTxt = resRoot.resolve(name).resolve("R.txt");
            // A library counts as having resources if it ships a res dir or a nonempty R.txt. Only
            // then, and only when its manifest gave a package, does it get an R of its own.
            boolean hasR = Files.isDirectory(res) || (Files.exists(rTxt) && Files.size(rTxt) > 0);
            if (Files.isDirectory(res)) {
                resDirs.add(res);
            }
            if (hasR && pkg != null) {
                packages.add(pkg);
            }
        }
        // Test-only archives add only classes: the null resDir drops their res and R.txt, so none
        // of it reaches aapt.
        for (Path aar : list(target.resolve("aars-test"))) {
            if (!mainAars.contains(aar.getFileName().toString())) {
                unpackAar(aar, target.resolve("test-classes"), null);
            }
        }

        // Only library res is rewritten; the app's own src/main/res is left as it is.
        for (Path res : resDirs) {
            fixLibraryRes(res);
        }
        List<Path> allRes = new ArrayList<>();
        // The app's res comes first in the -S list. aapt gives the first directory precedence on a
        // clash, so app resources override library ones.
        allRes.add(base.resolve("src/main/res"));
        allRes.addAll(resDirs);
        Path idsDir = target.resolve("generated-res/ids");
        writeIds(allRes, idsDir);
        allRes.add(idsDir);

        Path rOut = target.resolve("generated-sources/r");
        // Cleared so that R classes of a package that has left the list are not left behind.
        deleteTree(rOut);
        Files.createDirectories(rOut);
        // -m writes each R under its package directories inside the -J dir, and -F also produces
        // the packaged resources file. --auto-add-overlay accepts resources that appear only in
        // later -S directories.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rOut.toString(), "-F", target.resolve("resources.ap_").toString()));
        for (Path res : allRes) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // A fixed package name is kept out of --extra-packages; the manifest's own package already
        // gets its R through -m and -J.
        packages.remove("pl.zenteno.android.musicbox");
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        // inheritIO sends aapt's output straight to the build console; the exit code is the only
        // result checked.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            throw new IllegalStateException("aapt failed: " + rc);
        }
    }

    /**
     * A missing directory gives an empty list, so a project without test archives still runs.
     * Sorting makes the library order, and so the -S order, the same on every run.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /** Extracts classes.jar and libs/*.jar into classesDir, res/ and R.txt into resDir; returns the package. */
    static String unpackAar(Path aar, Path classesDir, Path resDir) throws IOException {
        // Stays null when the archive has no AndroidManifest.xml or the manifest has no package
        // attribute.
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                // Each inner jar is read as a nested zip stream and its entries are merged flat
                // into one directory. A class present in two jars ends up as whichever copy came
                // last, because copy replaces existing files.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // META-INF entries are skipped so that the manifests and signature
                            // files of different jars do not collide in the merged directory.
                            if (!c.isDirectory() && !c.getName().startsWith("META-INF/")) {
                                copy(jar, classesDir.resolve(c.getName()));
                            }
                        }
                    }
                } else if (resDir != null && (n.startsWith("res/") || n.equals("R.txt"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        // The entry name keeps its res/ prefix, so files land in resDir/res/...
                        // and R.txt in resDir/R.txt, the paths main checks.
                        copy(in, resDir.resolve(n));
                    }
                } else if (n.equals("AndroidManifest.xml")) {
                    try (InputStream in = zip.getInputStream(e)) {
                        // The manifest is matched as text, not parsed: the first package="..."
                        // anywhere in the file wins.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                .matcher(new String(in.readAllBytes(), "UTF-8"));
                        pkg = m.find() ? m.group(1) : null;
                    }
                }
            }
        }
        return pkg;
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }

    /** The four things aapt v1 trips on in the libraries' res. */
    static void fixLibraryRes(Path res) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String text = new String(Files.readAllBytes(f), "UTF-8");
            String fixed = text;
            // The id and attr rewrites touch only files in values, values-v21 and similar
            // directories; other XML is only checked for inline resources.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // A bare id element becomes the item form: <id name="foo"/> turns into <item
                // type="id" name="foo"/>.
                fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // The format on a redeclared android: attribute is dropped whichever order the
                // attributes appear in: <attr name="android:textColor" format="color"/> becomes
                // <attr name="android:textColor"/>.
                fixed = fixed.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
            }
            // The file is written only if a rewrite changed it. It must be written before
            // extraction, because extractInlineResources parses the file from disk, not from this
            // string.
            if (!fixed.equals(text)) {
                Files.write(f, fixed.getBytes("UTF-8"));
            }
            // XML in any directory can carry inline resources; the text check avoids parsing files
            // that have none.
            if (fixed.contains("<aapt:attr")) {
                extractInlineResources(f);
            }
        }
    }

    /** Moves each inline aapt:attr resource into a file of its own and points the attribute at it. */
    static void extractInlineResources(Path f) throws Exception {
        // Namespace awareness is required for getElementsByTagNameNS to find aapt:attr by its
        // namespace.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(f.toFile());
        // The NodeList is live: each removeChild below shrinks it, and the loop ends when no match
        // is left.
        NodeList attrs = doc.getElementsByTagNameNS("http://schemas.android.com/aapt", "attr");
        String baseName = f.getFileName().toString().replace(".xml", "");
        int count = 0;
        while (attrs.getLength() > 0) {
            // Taking the last match first handles nesting. An inner aapt:attr follows its outer
            // one in document order, so it is replaced by a reference before the outer one's
            // content is copied out.
            Element attr = (Element) attrs.item(attrs.getLength() - 1);
            Element parent = (Element) attr.getParentNode();
            Element child = null;
            for (Node n = attr.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    child = (Element) n;
                }
            }
            String name = attr.getAttribute("name");
            // Attributes whose name ends in animation go to res/animator; everything else goes to
            // res/drawable.
            String type = name.endsWith("animation") ? "animator" : "drawable";
            // Names count up from 0 per source file: the first two blocks taken from avd.xml
            // become avd__0 and avd__1, each in the type directory beside the source's own
            // directory.
            String fileName = baseName + "__" + count++;
            Document out = dbf.newDocumentBuilder().newDocument();
            Element root = (Element) out.importNode(child, true);
            // The imported subtree loses the xmlns:android declaration that sat on the original
            // root, so it is declared again on the new file's root.
            root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android",
                    "http://schemas.android.com/apk/res/android");
            out.appendChild(root);
            write(out, f.getParent().getParent().resolve(type).resolve(fileName + ".xml"));
            parent.removeChild(attr);
            // The attribute, for example android:drawable, is set on the parent in the android
            // namespace and points at the new file, for example @drawable/avd__0.
            parent.setAttributeNS("http://schemas.android.com/apk/res/android", name,
                    "@" + type + "/" + fileName);
        }
        // The source is rewritten once at the end, after every block has been moved out.
        write(doc, f);
    }

    static void write(Document doc, Path to) throws Exception {
        Files.createDirectories(to.getParent());
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.transform(new DOMSource(doc), new StreamResult(to.toFile()));
    }

    /** Every id that any res dir names, declared up front so forward @id/ references resolve. */
    static void writeIds(List<Path> resDirs, Path idsDir) throws IOException {
        // Sorted and unique, so an id named in many files is declared once and the same input
        // gives the same file.
        Set<String> ids = new TreeSet<>();
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) {
                continue;
            }
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = ID_REF.matcher(new String(Files.readAllBytes(f), "UTF-8"));
                    while (m.find()) {
                        ids.add(m.group(1));
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each id becomes a values item, for example <item type="id" name="title"/>.
        for (String id : ids) {
            sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        }
        sb.append("</resources>\n");
        Path values = idsDir.resolve("values");
        Files.createDirectories(values);
        // Placed under values so that aapt reads it as an ordinary values file of its own -S
        // directory.
        Files.write(values.resolve("ids.xml"), sb.toString().getBytes("UTF-8"));
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts a/b/c before a/b before a, so every directory is empty by
            // the time it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
