package com.amazon.kfxconverter.app;

/**
 * The options that the converter tool was started with.
 */
public class AppOptions {
    /** The folder in which the tool keeps its intermediate files. */
    public String workDirectory;
    /** Whether the work folder is kept when the tool ends. */
    public boolean keepWorkDirectory;
}
