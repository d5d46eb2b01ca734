package com.amazon.kfxconverter.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A converter run to be launched in its own JVM: the input file, the temporary folder, the base
 * name of the source file and the JVM options.
 */
public class ConverterProcess {
    private final String inputPath;
    private final String tempPath;
    private final String baseSourceFileName;
    private final List<String> jvmOptions;

    public ConverterProcess(String inputPath, String tempPath, String baseSourceFileName, List<String> jvmOptions) {
        this.inputPath = inputPath;
        this.tempPath = tempPath;
        this.baseSourceFileName = baseSourceFileName;
        // The options are copied and wrapped read-only, so later changes to the caller's list
        // never reach this run and getJvmOptions cannot alter them. A null list throws
        // NullPointerException.
        this.jvmOptions = Collections.unmodifiableList(new ArrayList<>(jvmOptions));
    }

    public String getInputPath() {
        return inputPath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public String getBaseSourceFileName() {
        return baseSourceFileName;
    }

    public List<String> getJvmOptions() {
        return jvmOptions;
    }
}
