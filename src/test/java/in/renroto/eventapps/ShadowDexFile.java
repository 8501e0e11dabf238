/*
 * A Robolectric shadow that answers DexFile.entries with the names of classes found under the
 * file-system class-path folders whose paths end in "classes/". Each folder is walked once, and
 * every .class file under it becomes a dotted class name. Class-path entries that are jars, or
 * that use other protocols, are skipped.
 */
package in.renroto.eventapps;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * Robolectric has no dex for Sugar ORM to scan for its tables: this lists the classes of the
 * compiled class folders instead, each folder once.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        // The LinkedHashSet drops a folder that the class loader reports twice, while keeping the
        // order in which folders were found.
        Set<Path> roots = new LinkedHashSet<>();
        for (URL url : Collections.list(ShadowDexFile.class.getClassLoader().getResources(""))) {
            // Matching "classes/" picks up both the classes and test-classes folders.
            if ("file".equals(url.getProtocol()) && url.getPath().endsWith("classes/")) {
                roots.add(Paths.get(url.toURI()));
            }
        }
        Vector<String> names = new Vector<>();
        for (Path root : roots) {
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(f -> f.toString().endsWith(".class")).forEach(f -> {
                    String name = root.relativize(f).toString();
                    // For example, in/renroto/eventapps/MainActivity.class becomes
                    // in.renroto.eventapps.MainActivity. Nested classes keep their $ in the name.
                    names.add(name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.'));
                });
            }
        }
        return names.elements();
    }
}
