package com.amazon.adapter.process;

/**
 * How an external process ended.
 */
public final class ProcessResult {
    private final int exitCode;

    public ProcessResult(int exitCode) {
        // Stored exactly as the process returned it; no code is given a meaning here.
        this.exitCode = exitCode;
    }

    public int getExitCode() {
        return exitCode;
    }
}
