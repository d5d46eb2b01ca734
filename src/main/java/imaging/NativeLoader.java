/*
 * On Windows, finds the native library and loads it with System.load, but only after its MD5
 * digest matches the value expected for the detected architecture. The library is either beside
 * the classes directory or extracted from the running jar into a temp subfolder. The static
 * initializer fixes the OS, file suffix and bitness before any method runs. A temp copy that fails
 * the check is deleted and extracted once more.
 */
package imaging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.security.CodeSource;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class NativeLoader {
    private static final boolean is64Bit;
    private static final boolean isWindows;
    private static final String libSuffix;

    public static boolean loadLibrary() throws Exception {
        boolean isSuccessLoad = false;
        // Outside Windows nothing is resolved or loaded, and the method returns false.
        if (isWindows) {
            File libraryFile = resolveLibraryFile();
            // Expected lowercase hex MD5 digest of the library for the detected architecture.
            String md5 = is64Bit ? "edf65c12e7fe7f9a6972655775064aac" : "c1dead012a1d214c8eaa9a3a0d041392";
            File tempLibDir = new File(System.getProperty("java.io.tmpdir"), "WindowsNativeCall");
            // Only a copy inside the temp extraction folder is deleted and re-extracted on a
            // mismatch; a library beside the classes is left as is.
            if (!verifyMd5(libraryFile, md5) && tempLibDir.equals(libraryFile.getParentFile())) {
                libraryFile.delete();
                libraryFile = resolveLibraryFile();
            }

            // verifyMd5 throws if the file does not exist, for example when the jar holds no
            // matching entry; a second mismatch returns false without loading.
            if (verifyMd5(libraryFile, md5)) {
                System.load(libraryFile.getAbsolutePath());
                isSuccessLoad = true;
            }
        }

        return isSuccessLoad;
    }

    private static File resolveLibraryFile() throws Exception {
        CodeSource codeSource = NativeLoader.class.getProtectionDomain().getCodeSource();
        // The code source is either the jar being run or a classes directory, and this decides
        // where the library is looked for.
        File libraryFile = new File(codeSource.getLocation().toURI());
        if (libraryFile.getAbsolutePath().endsWith(".jar")) {
            File libDir = new File(System.getProperty("java.io.tmpdir"), "WindowsNativeCall");
            if (!libDir.exists()) {
                libDir.mkdirs();
            }

            libraryFile = new File(libDir, "WindowsNativeCall" + (is64Bit ? "_x64" : "_x86") + libSuffix);
            // An existing extracted file is reused without extracting again; loadLibrary checks
            // its digest afterwards.
            if (!libraryFile.exists()) {
                extractLibrary(new File(codeSource.getLocation().toURI()), libDir);
            }
        } else {
            // From a classes directory the library is expected under its resources subfolder.
            libraryFile = new File(libraryFile, getLibraryFileName());
        }

        return libraryFile;
    }

    private static String getLibraryFileName() {
        if (isWindows) {
            return "resources" + File.separator + File.separator + "WindowsNativeCall" + (is64Bit ? "_x64" : "_x86") + libSuffix;
        } else {
            // Reached only from resolveLibraryFile, which loadLibrary calls on Windows only.
            throw new UnsupportedOperationException("This OS is not supported by WindowsNativeCall yet.");
        }
    }

    private static void extractLibrary(File jar, File path) throws IOException {
        String logicFileName = "WindowsNativeCall" + (is64Bit ? "_x64" : "_x86") + libSuffix;
        JarFile jarFile = new JarFile(jar);
        Enumeration<JarEntry> entries = jarFile.entries();

        // Scans every jar entry and copies each one whose name ends with the library file name
        // into the target folder, so with several matches the last one written stays; returns when
        // the entries run out.
        while (true) {
            while (true) {
                JarEntry entry;
                do {
                    if (!entries.hasMoreElements()) {
                        return;
                    }

                    entry = entries.nextElement();
                } while (!entry.getName().endsWith(logicFileName));

                InputStream in = null;
                FileOutputStream out = null;
                ReadableByteChannel channelIn = null;
                FileChannel channelOut = null;

                try {
                    File logicFile = new File(path, logicFileName);
                    out = new FileOutputStream(logicFile);
                    in = jarFile.getInputStream(entry);
                    channelIn = Channels.newChannel(in);
                    channelOut = (new FileOutputStream(logicFile)).getChannel();
                    ByteBuffer buffer = ByteBuffer.allocate(1024);

                    // Keeps going while input remains or the buffer still holds bytes; flip and
                    // compact carry over anything a partial write left behind.
                    while (channelIn.read(buffer) >= 0 || buffer.position() > 0) {
                        buffer.flip();
                        channelOut.write(buffer);
                        buffer.compact();
                    }
                } finally {
                    if (channelIn != null) {
                        channelIn.close();
                    }

                    if (channelOut != null) {
                        channelOut.close();
                    }

                    if (out != null) {
                        out.close();
                    }

                    if (in != null) {
                        in.close();
                    }
                }
            }
        }
    }

    /**
     * Digests the file in 1024-byte chunks and compares the lowercase hex form with the expected
     * digest; throws if the file is missing or the expected digest is null or empty.
     */
    private static boolean verifyMd5(File libraryFile, String originMd5) throws Exception {
        if (!libraryFile.exists()) {
            throw new IllegalStateException("File " + libraryFile.getAbsolutePath() + " is not exist.");
        } else if (originMd5 != null && originMd5.length() != 0) {
            FileInputStream fileInputStream = null;

            try {
                fileInputStream = new FileInputStream(libraryFile);
                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                byte[] bytes = new byte[1024];

                int i;
                while ((i = fileInputStream.read(bytes)) != -1) {
                    md5Digest.update(bytes, 0, i);
                }

                byte[] md5Bytes = md5Digest.digest();
                StringBuilder md5Hex = new StringBuilder();

                for (int i1 = 0; i1 < md5Bytes.length; i1++) {
                    // Masking with 255 turns the signed byte into 0..255, and a single digit is
                    // zero-padded, so byte 0x0a becomes "0a".
                    String hexStr = Integer.toHexString(255 & md5Bytes[i1]);
                    if (hexStr.length() == 1) {
                        md5Hex.append('0');
                    }

                    md5Hex.append(hexStr);
                }

                return originMd5.equals(md5Hex.toString());
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }

        } else {
            throw new IllegalStateException("Original MD5 hash cannot be empty");
        }
    }

    /**
     * Checks os.arch for "64" first, as in "amd64". Otherwise it uses sun.arch.data.model unless
     * that is absent or "unknown". As a last step on Windows, it treats a ProgramFiles(x86)
     * variable as a sign of 64 bits.
     */
    private static boolean is64BitJvm() {
        String osArch = "os.arch";
        String arch64 = "64";
        String dataModel = "sun.arch.data.model";
        String unknown = "unknown";
        boolean is64Jvm = false;
        String modelName = System.getProperty(osArch);
        if (modelName != null && modelName.contains(arch64)) {
            is64Jvm = true;
        } else {
            modelName = System.getProperty(dataModel);
            if (modelName != null && !unknown.equals(modelName)) {
                is64Jvm = modelName.contains(arch64);
            } else if (isWindows) {
                is64Jvm = System.getenv("ProgramFiles(x86)") != null;
            }
        }

        return is64Jvm;
    }

    static {
        isWindows = System.getProperty("os.name").startsWith("Windows");
        libSuffix = isWindows ? ".dll" : ".so";
        // is64BitJvm reads isWindows, so that field must be assigned first.
        is64Bit = is64BitJvm();
    }
}
