package com.amazon.kfxconverter.util.jre;

import java.io.File;

/**
 * Finds a JRE installed under a root folder, by the path of its java program on one operating
 * system.
 */
abstract class JreLocator {
    private final String jreRootPrefix;

    JreLocator(String jreRootPrefix) {
        this.jreRootPrefix = jreRootPrefix;
    }

    /**
     * @return the java program's path from the JRE root, with '/' between folders
     */
    abstract String javaProgramPath();

    /**
     * @return the absolute path of the JRE root, or "" when no JRE is found there
     */
    public String locate() {
        // The JRE root is always the folder "jre" under the prefix. A relative prefix resolves
        // against the working directory.
        File root = new File(jreRootPrefix, "jre");
        File java = new File(root, javaProgramPath().replace('/', File.separatorChar));
        // Only an existing regular file counts; a folder named java does not.
        return java.isFile() ? root.getAbsolutePath() : "";
    }
}
