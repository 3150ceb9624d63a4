/*
 * Copies each entry of the input jar (first argument) into the output jar (second argument),
 * rewriting class files so that type names under the listed support-library prefixes point to
 * their AndroidX names. main builds a prefix remapper over MOVES, then streams the entries one at
 * a time. Class bytes go through ASM's ClassRemapper into a fresh ClassWriter; other entries are
 * copied byte for byte under the same name.
 */
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Rewrites a jar built on the old Android support library to use AndroidX, as the Android build's
 * Jetifier does for such AARs. Usage: java -cp asm.jar:asm-commons.jar Jetify.java in.jar out.jar
 */
public class Jetify {
    /**
     * Pairs of old and new prefix, tried in order, where the first prefix that starts a name wins.
     * A prefix ending in "/" moves a whole package, while one without a slash moves a single
     * class, including its nested classes.
     */
    static final String[][] MOVES = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
        {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
        {"android/support/v7/app/AlertDialog", "androidx/appcompat/app/AlertDialog"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] move : MOVES) {
                    // Only the prefix is replaced. For example,
                    // "android/support/v4/view/ViewPager$OnPageChangeListener" becomes
                    // "androidx/viewpager/widget/ViewPager$OnPageChangeListener".
                    if (name.startsWith(move[0])) return move[1] + name.substring(move[0].length());
                }
                // Names that match no prefix come back unchanged, so platform and app types pass
                // through.
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Reads the current entry to its end, because ClassReader needs the whole class
                // and other entries are copied from the same bytes.
                byte[] data = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    // With flags 0, ASM recomputes neither frames nor max stack; the values
                    // visited from the reader are written after remapping.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // Only the name is carried over; the compression method and other entry metadata
                // come from ZipOutputStream's defaults.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
