package com.amazon.common.utils.file;

import com.amazon.common.utils.exception.UtilityException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;

/**
 * Packs and unpacks zip archives.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks the archive into a folder named after its base name inside the target folder, so
     * "a.docx" goes to target/a.
     */
    public static void unzip(File archive, String targetDir) throws UtilityException {
        // The root is made absolute and normalized so that the startsWith check compares paths of
        // the same form.
        Path root = new File(targetDir, FilenameUtils.getBaseName(archive.getName())).toPath().toAbsolutePath().normalize();
        try (ZipFile zip = new ZipFile(archive)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Normalizing folds ".." parts, so an entry such as "../x" lands outside root.
                // That entry stops the whole unzip, and files from earlier entries stay written.
                Path target = root.resolve(entry.getName()).normalize();
                if (!target.startsWith(root)) {
                    throw new UtilityException("Zip entry " + entry.getName() + " points outside " + root, null);
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                    continue;
                }
                // Parent folders are made for file entries too, since an archive need not list its
                // folder entries.
                Files.createDirectories(target.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    // A file already at the target is overwritten.
                    Files.copy(in, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new UtilityException("Unable to unzip " + archive, e);
        }
    }

    /**
     * Packs the files under the folder into a new archive. With includeBaseDir the entry names
     * start with the folder's own name; else they are relative to the folder.
     */
    public static void zip(File dir, String archivePath, boolean includeBaseDir) throws UtilityException {
        // Example: for dir "out/book" holding a.txt, includeBaseDir gives the entry "book/a.txt";
        // without it the entry is "a.txt".
        Path base = includeBaseDir ? dir.toPath().getParent() : dir.toPath();
        // The archive file is created, or truncated if it already exists.
        try (OutputStream out = Files.newOutputStream(new File(archivePath).toPath());
             ZipOutputStream zip = new ZipOutputStream(out);
             Stream<Path> files = Files.walk(dir.toPath())) {
            // Only regular files get entries, so empty folders are left out. Sorting makes the
            // entry order the same on every run.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                // Entry names always use "/", whatever the platform separator is.
                zip.putNextEntry(new ZipEntry(base.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UtilityException("Unable to zip " + dir, e);
        }
    }
}
