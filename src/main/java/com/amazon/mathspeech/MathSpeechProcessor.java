/*
 * Sends a set of MathML file paths to an external Node.js script and checks the JSON report it
 * writes. processMathMl rejects an empty set, creates input and output temp files in the work
 * directory, has createWorkList and buildWorkUnit build one work unit per source file, writes them
 * as a workList document, runs the script through runSpeechCommand, and then reads the report in
 * validateResults. Every unit shares one registered temp output path and uses the locale and work
 * directory passed to the constructor. The executable and script locations are read from
 * environment variables once, at construction.
 */
package com.amazon.mathspeech;

import com.amazon.logging.ConversionLoggerFactory;
import com.amazon.logging.ConversionLogger;
import com.amazon.adapter.common.convert.env.TempFileRegistry;
import com.amazon.adapter.process.ProcessExecutor;
import com.amazon.adapter.process.ProcessResult;
import com.amazon.conversion.constants.ErrorCode;
import com.amazon.diagnostics.ConversionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one work directory, registry and locale; the fields are final, so a
 * different environment needs a new instance.
 */
public class MathSpeechProcessor {
    private static final ConversionLogger LOGGER = ConversionLoggerFactory.getLogger();
    private final String nodeJsPath;
    private final String chromiumPath;
    /**
     * Built by plain concatenation: the suffix starts with a slash, so a directory value that ends
     * in a slash gives a doubled separator.
     */
    private final String chromiumWrapperScriptPath;
    private final File workDirectory;
    private final String locale;
    private final TempFileRegistry tempFileRegistry;

    public static final String CHROMIUM_WRAPPER_SCRIPT = "/scripts/chromium-wrapper.js";
    private static final String NODEJS_PATH_KEY = "NODEJS_PATH";
    private static final String CHROMIUM_PATH_KEY = "CHROMIUM_PATH";
    private static final String JS_SCRIPTS_HOME_DIR_KEY = "js_scripts_home_dir";
    private static final String MATH_SPEECH_TYPE = "MATH_SPEECH";

    private static final String SOURCE_FILE_KEY = "sourceFile";
    private static final String OUTPUT_PATH_KEY = "outputPath";
    private static final String LOCALE_KEY = "locale";
    private static final String TEMP_DIRECTORY_KEY = "tempDirectory";
    private static final String TYPE_KEY = "type";
    private static final String MATHSPEECH_INPUT_PREFIX = "mathspeech_input";
    private static final String MATHSPEECH_OUTPUT_PREFIX = "mathspeech_output";
    private static final String JSON_SUFFIX = ".json";
    private static final String MATHSPEECH_TEMP_PREFIX = "mathspeech_temp_";

    public MathSpeechProcessor(File workDirectory, TempFileRegistry tempFileRegistry, String locale) {
        this.workDirectory = workDirectory;
        this.locale = locale;
        this.tempFileRegistry = tempFileRegistry;

        // Retrieve configuration from environment
        Map<String, String> environment = System.getenv();
        this.nodeJsPath = environment.get(NODEJS_PATH_KEY);
        this.chromiumPath = environment.get(CHROMIUM_PATH_KEY);
        this.chromiumWrapperScriptPath = environment.get(JS_SCRIPTS_HOME_DIR_KEY) + CHROMIUM_WRAPPER_SCRIPT;

    }

    /**
     * Throws before touching the disk on a null or empty set. IO, JSON and interruption failures
     * are wrapped in a single processor-failure ConversionException, while ConversionExceptions
     * from the helpers pass through with their own error codes.
     */
    public void processMathMl(Set<String> mathMLFiles) throws ConversionException {
        if (mathMLFiles == null || mathMLFiles.isEmpty()) {
            throw new ConversionException(ErrorCode.MATH_SPEECH_TASK_FILEACCESS_ERROR, "No source files provided for MathML processing");
        }

        try {
            // Create temporary files for input and output in the specified work directory
            File inputFile = File.createTempFile(MATHSPEECH_INPUT_PREFIX, JSON_SUFFIX, workDirectory);
            File outputFile = File.createTempFile(MATHSPEECH_OUTPUT_PREFIX, JSON_SUFFIX, workDirectory);

            // Create work list and exit early if no files need processing
            JSONArray workList = createWorkList(mathMLFiles);
            if (workList.length() == 0) {
                LOGGER.log(ErrorCode.YJ_ADAPTER_INFO_DEBUG, "No valid files to process speech text");
                return;
            }

            // Write work list to input file
            JSONObject inputJson = new JSONObject();
            inputJson.put("workList", workList);

            // The stream uses explicit UTF-8 and a one-space indent from toString(1);
            // try-with-resources closes it, so the file is complete before the script is started.
            try (PrintStream out = new PrintStream(inputFile, StandardCharsets.UTF_8.name())) {
                out.print(inputJson.toString(1));
            }

            // Run speech command and validate results
            runSpeechCommand(inputFile, outputFile);
            // Runs only after the process has exited with code 0, so the report is read once it
            // has been written.
            validateResults(outputFile);

        } catch (IOException | JSONException | InterruptedException ex) {
            throw new ConversionException(ErrorCode.YJ_ADAPTER_MATH_SPEECH_PROCESSOR_FAILURE, "Error processing MathML content " + ex);
        }
    }

    /**
     * Creates one temp file whose absolute path becomes the outputPath of every unit; for example,
     * three sources give three units that all point at the same mathspeech_temp_ file. A missing
     * source stops the whole list with a file-access error, and no partial list is returned.
     */
    private JSONArray createWorkList(Set<String> mathMLFiles) throws IOException, JSONException, ConversionException {
        JSONArray workList = new JSONArray();
        String tempPath = File.createTempFile(MATHSPEECH_TEMP_PREFIX, JSON_SUFFIX, workDirectory).getAbsolutePath();

        // Register the shared output file
        tempFileRegistry.register(tempPath);
        // Create work units for each file
        for (String sourceFile : mathMLFiles) {
            File sourceFileObj = new File(sourceFile);
            if (!sourceFileObj.exists()) {
                throw new ConversionException(
                        ErrorCode.MATH_SPEECH_TASK_FILEACCESS_ERROR, sourceFile + " not found"
                );
            }

            workList.put(buildWorkUnit(sourceFile, tempPath));
            LOGGER.log(ErrorCode.YJ_ADAPTER_INFO_DEBUG, "Added work unit for: " + sourceFile);
        }

        return workList;
    }

    /**
     * Each unit carries five keys: the fixed type MATH_SPEECH, the source path as given, the
     * shared output path, the locale, and the absolute work directory as tempDirectory.
     */
    private JSONObject buildWorkUnit(String sourceFile, String outputPath) throws JSONException {
        return new JSONObject()
                .put(TYPE_KEY, MATH_SPEECH_TYPE)
                .put(SOURCE_FILE_KEY, sourceFile)
                .put(OUTPUT_PATH_KEY, outputPath)
                .put(LOCALE_KEY, locale)
                .put(TEMP_DIRECTORY_KEY, workDirectory.getAbsolutePath());
    }

    /**
     * The environment map passed to the child holds only CHROMIUM_PATH. Any exception from
     * execution, including interruption, becomes a JavaScript-error ConversionException, as does
     * any non-zero exit code.
     */
    private void runSpeechCommand(File inputFile, File outputFile) throws IOException, InterruptedException, ConversionException {
        List<String> command = buildCommand(inputFile, outputFile);
        Map<String, String> environment = new HashMap<String, String>();
        environment.put(CHROMIUM_PATH_KEY, chromiumPath);
        LOGGER.log(ErrorCode.YJ_ADAPTER_INFO_DEBUG, "Executing command: " + command);

        ProcessResult result;
        try {
            result = ProcessExecutor.execute(command, environment, workDirectory.getAbsolutePath());
        } catch (Exception e) {
            throw new ConversionException(ErrorCode.MATH_SPEECH_TASK_JAVASCRIPT_ERROR, "The command " + command + "failed with exception: " + e);
        }
        final int exitCode = result.getExitCode();
        if (exitCode != 0) {
            throw new ConversionException(
                    ErrorCode.MATH_SPEECH_TASK_JAVASCRIPT_ERROR, "The command " + command + "returned exit code " + exitCode
            );
        }
    }

    /**
     * The result looks like: node path, wrapper path, -i /work/mathspeech_input1.json, -o
     * /work/mathspeech_output2.json, -t /work. Arrays.asList returns a fixed-size list, so
     * arguments cannot be appended to it.
     */
    private List<String> buildCommand(File inputFile, File outputFile) {
        return Arrays.asList(nodeJsPath, chromiumWrapperScriptPath,
                "-i", inputFile.getAbsolutePath(),
                "-o", outputFile.getAbsolutePath(),
                "-t", workDirectory.getAbsolutePath());
    }

    /**
     * IOUtils.toString without a charset decodes with the platform default. A top-level fatal flag
     * set to true fails at once and includes the full output text; otherwise statusList must be
     * present, because getJSONArray throws JSONException when it is missing.
     */
    private void validateResults(File outputFile) throws IOException, JSONException, ConversionException {
        String outputText;
        try (FileInputStream inputStream = new FileInputStream(outputFile)) {
            outputText = IOUtils.toString(inputStream);
        }

        JSONObject outputJson = new JSONObject(outputText);

        if (outputJson.has("fatal") && outputJson.getBoolean("fatal")) {
            throw new ConversionException(
                    ErrorCode.MATH_SPEECH_TASK_JAVASCRIPT_ERROR, "MathSpeech processing failed with fatal error : " + outputText
            );
        }

        JSONArray statusList = outputJson.getJSONArray("statusList");

        for (int count = 0; count < statusList.length(); count++) {
            JSONObject statusJson = statusList.getJSONObject(count);

            // A status entry with no success flag counts as a failure, just like one with success
            // set to false.
            if (!statusJson.has("success") || !statusJson.getBoolean("success")) {
                throw new ConversionException(
                        ErrorCode.MATH_SPEECH_TASK_JAVASCRIPT_ERROR, "MathSpeech processing was not successful: " + statusJson
                );
            }
        }

    }
}
