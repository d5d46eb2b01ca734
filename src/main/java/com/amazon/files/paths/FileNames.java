package com.amazon.files.paths;

import com.g.a.b.b.E;

import java.io.File;

/**
 * Helpers for file names.
 */
public final class FileNames {

    private FileNames() {
    }

    /**
     * @return the text after the last dot of the file name, without the dot
     * @throws E when the file name has no extension
     */
    public static String getExtension(String path) throws E {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Example: "a/b.tar.gz" gives "gz" and ".bashrc" gives "bashrc", while "name." and "name"
        // throw. Only the last path segment is looked at.
        if (dot < 0 || dot == name.length() - 1) {
            throw new E("No extension in file name " + name);
        }
        return name.substring(dot + 1);
    }
}
