package com.amazon.adapter.process;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Runs external commands.
 */
public final class ProcessExecutor {

    private ProcessExecutor() {
    }

    /**
     * Runs the command in the working directory, with the given variables added to the
     * environment, and waits for it to end.
     */
    public static ProcessResult execute(List<String> command, Map<String, String> environment, String workingDirectory)
            throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(command)
                .directory(new File(workingDirectory))
                .redirectErrorStream(true);
        for (Map.Entry<String, String> variable : environment.entrySet()) {
            // Null values are skipped because the process environment map rejects them. Any other
            // value replaces an inherited variable of the same name.
            if (variable.getValue() != null) {
                builder.environment().put(variable.getKey(), variable.getValue());
            }
        }
        Process process = builder.start();
        // The output is read to its end so that a full pipe cannot stall the process.
        try (InputStream in = process.getInputStream()) {
            IOUtils.consume(in);
        }
        // waitFor runs only after the output is drained. The exit code is returned unchecked.
        return new ProcessResult(process.waitFor());
    }
}
