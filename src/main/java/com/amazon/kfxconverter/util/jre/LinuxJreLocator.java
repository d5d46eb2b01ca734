package com.amazon.kfxconverter.util.jre;

/**
 * Finds the JRE under a root folder on Linux.
 */
public class LinuxJreLocator extends JreLocator {

    public LinuxJreLocator(String jreRootPrefix) {
        super(jreRootPrefix);
    }

    @Override
    String javaProgramPath() {
        // Relative to the JRE root; '/' is mapped to the local separator.
        return "bin/java";
    }
}
