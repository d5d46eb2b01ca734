package com.amazon.kfxconverter.util.jre;

/**
 * Finds the JRE under a root folder on Mac.
 */
public class MacJreLocator extends JreLocator {

    public MacJreLocator(String jreRootPrefix) {
        super(jreRootPrefix);
    }

    @Override
    String javaProgramPath() {
        // On Mac the JRE home sits under Contents/Home in the bundle.
        return "Contents/Home/bin/java";
    }
}
