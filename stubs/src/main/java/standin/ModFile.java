// Stand-in host: one mod file, a classpath root holding META-INF/mods.toml, with its mod ids and the
// class annotations found by scanning it with asm.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.forgespi.language.ModFileScanData;
import net.minecraftforge.forgespi.locating.IModFile;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class ModFile implements IModFileInfo, IModFile {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    private final Path root;
    private final List<IModInfo> mods = new ArrayList<>();
    private final ModFileScanData scanData = new ModFileScanData();

    public ModFile(Path root) throws IOException {
        this.root = root;
        // Mod ids come from a regular expression over lines of the form modId="..." rather than
        // from parsing the TOML, so an id written another way, such as in single quotes, is not
        // found.
        Matcher matcher = MOD_ID.matcher(Files.readString(root.resolve("META-INF/mods.toml")));
        while (matcher.find()) {
            String modId = matcher.group(1);
            mods.add(() -> modId);
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    // Only annotations on the classes themselves are recorded; Forge's scan also
                    // records those on fields and methods.
                    new ClassReader(in).accept(new Scanner(), ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                }
            }
        }
    }

    @Override
    public List<IModInfo> getMods() {
        return mods;
    }

    @Override
    public IModFile getFile() {
        return this;
    }

    @Override
    public ModFileScanData getScanResult() {
        return scanData;
    }

    @Override
    public Path findResource(String... path) {
        return root.resolve(String.join("/", path));
    }

    public Path getRoot() {
        return root;
    }

    private class Scanner extends ClassVisitor {
        private Type clazz;

        Scanner() {
            super(Opcodes.ASM9);
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            clazz = Type.getObjectType(name);
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            Map<String, Object> values = new LinkedHashMap<>();
            scanData.getAnnotations().add(new ModFileScanData.AnnotationData(Type.getType(descriptor), ElementType.TYPE,
                    clazz, clazz.getClassName(), values));
            return new Values(values, null);
        }
    }

    /** Collects an annotation's values: enums by constant name, arrays as lists. */
    private static class Values extends AnnotationVisitor {
        private final Map<String, Object> values;
        private final List<Object> array;

        Values(Map<String, Object> values, List<Object> array) {
            super(Opcodes.ASM9);
            this.values = values;
            this.array = array;
        }

        private void put(String name, Object value) {
            if (array != null) array.add(value);
            else values.put(name, value);
        }

        @Override
        public void visit(String name, Object value) {
            put(name, value);
        }

        @Override
        public void visitEnum(String name, String descriptor, String value) {
            put(name, value);
        }

        @Override
        public AnnotationVisitor visitArray(String name) {
            List<Object> list = new ArrayList<>();
            put(name, list);
            return new Values(null, list);
        }
    }
}
