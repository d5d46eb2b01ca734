package com.amazon.kfxconverter.util.jre;

/**
 * Finds the JRE under a root folder on Windows.
 */
public class WindowsJreLocator extends JreLocator {

    public WindowsJreLocator(String jreRootPrefix) {
        super(jreRootPrefix);
    }

    @Override
    String javaProgramPath() {
        // On Windows the program file carries the .exe extension.
        return "bin/java.exe";
    }
}
