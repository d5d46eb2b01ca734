package com.amazon.wordconverter.encoding;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds fixed names, messages and paths for the Word conversion. encodedBuffer wraps _encodedData
 * directly and is shared by every caller, so its position and limit are shared state. Any reader
 * that moves them changes what the next reader sees.
 */
public final class ConversionConstants {

    /**
     * Private constructor: the class only carries static constants and is never instantiated.
     */
    private ConversionConstants()
    {
    }

    /** The metrics file name */
    public static final String metricsFileName = "word_to_html_metrics.json";

    /** The log file name */
    public static final String logFileName = "log_wordConversion.txt";

    /**
     * Used as it stands. Nothing in this class reads or transforms it.
     */
    public static final String accessCode = "9AFFAA6372D89";

    /** Encoded data. */
    private static final byte[] _encodedData = { 
        5, 126, 62, 43, 45, 97, 64, 86, 69, 65, 45, 87, 87, 4, 99, 119, 104, 113, 99, 9, 13, 58, 56, 120,
        116, 80, 90, 36, 40, 53, 36, 127, 59, 57, 23, 18, 120, 124, 88, 77, 32, 120, 75, 75, 97, 22, 19, 23,
        14, 8, 81, 90, 92, 47, 53, 35, 37, 21, 89, 13, 118, 95, 37, 66, 86, 87, 111, 37, 41, 44, 97, 101, 86, 69,
        68, 45, 91, 92, 74, 97, 10, 10, 2, 125, 25, 127, 94, 81, 33, 86, 74, 92, 37, 18, 41, 127, 76, 60, 19, 23,
        18, 100, 4, 124, 84, 32, 47, 42, 21, 46, 8, 87, 82, 87, 52, 89, 82, 84, 1, 39, 43, 32, 59, 89,
        93, 25, 81, 43, 85, 5, 22, 4, 43, 39, 40, 45, 98, 92, 9, 63, 78, 24, 25, 25, 97, 122, 10, 40,
        34, 83, 93, 68, 87, 16, 65, 73, 92, 127, 21, 47, 53, 36, 22, 124, 114, 127, 120, 23, 117, 80, 34, 35,
        40, 50, 36, 98, 74, 71, 87, 122, 53, 51, 25, 97, 102, 102, 125, 13, 95, 80, 82, 92, 55, 93, 119,
        86, 53, 35, 120, 20, 49, 22, 103, 88, 18, 117, 8, 25, 125, 36, 48, 35, 45, 46, 70, 86, 69, 65,
        100, 121, 87, 93, 97, 19, 40, 45, 40, 91, 90, 67, 87, 32, 24, 125, 92, 49, 42, 41, 56, 44, 83,
        93, 67, 18, 8, 87, 90, 88, 53, 47, 41, 47, 50, 10, 28, 123, 91, 39, 93, 87, 74, 36, 8, 41,
        53, 36, 8, 62, 61, 18, 100, 24, 25, 5, 14, 52, 34, 36, 51, 127, 119, 9, 0, 117, 8, 15,
        8, 121, 119, 119, 116, 112, 3, 0, 11, 29, 11, 74, 93, 92, 51, 15, 2, 127, 76, 60, 19, 23,
        18, 100, 4, 108, 74, 36, 52, 15, 5, 127, 5, 0, 2, 1, 119, 9, 5, 22, 20, 53, 35, 51, 8,
        114, 13, 58, 56, 100, 24, 25, 25, 125, 9, 3, 12, 127, 98, 91, 94, 65, 100, 81, 74, 25, 32,
        102, 52, 36, 37, 95, 64, 67, 64, 45, 90, 76, 77, 32, 36, 42, 36, 97, 90, 90, 84, 87, 42,
        75, 92, 5, 110, 9, 3, 12, 127, 59, 57, 23, 18, 100, 24, 5, 105, 51, 41, 34, 52, 34, 66,
        64, 9, 63, 78, 24, 25, 25, 97, 102, 102, 125, 17, 68, 92, 83, 71, 39, 76, 7, 120, 50, 54,
        41, 50, 36, 24, 100, 88, 64, 32, 75, 25, 95, 46, 52, 102, 11, 32, 64, 82, 11, 29, 20, 74,
        86, 93, 52, 37, 50, 127, 76, 60, 19, 23, 18, 100, 4, 22, 105, 51, 41, 34, 52, 34, 66,
        64, 9, 63, 78, 24, 25, 25, 97, 122, 3, 37, 40, 66, 90, 88, 92, 16, 65, 73, 92, 127, 3,
        40, 53, 36, 68, 67, 69, 91, 55, 93, 5, 22, 4, 34, 47, 53, 40, 89, 93, 99, 75, 52, 93,
        7, 52, 75, 102, 102, 97, 97, 10, 96, 82, 64, 45, 89, 85, 119, 52, 43, 36, 36, 51, 8, 81,
        1, 4, 119, 89, 95, 1, 114, 107, 117, 113, 39, 85, 30, 3, 2, 33, 1, 20, 0, 117, 37, 113,
        108, 37, 0, 10, 7, 81, 39, 10, 1, 13, 119, 117, 36, 125, 110, 101, 86, 69, 91, 37, 84, 119,
        76, 44, 36, 35, 51, 127, 59, 57, 23, 18, 100, 24, 5, 106, 52, 36, 53, 34, 51, 95, 67, 67,
        91, 43, 86, 124, 65, 49, 47, 52, 56, 127, 4, 3, 5, 0, 116, 1, 8, 8, 125, 105, 21, 52,
        35, 69, 80, 69, 91, 52, 76, 80, 86, 47, 3, 62, 49, 40, 68, 74, 9, 63, 78, 24, 25, 25,
        97, 122, 10, 40, 34, 83, 93, 68, 87, 18, 93, 75, 74, 40, 41, 40, 127, 114, 24, 3, 11, 29,
        8, 81, 90, 92, 47, 53, 35, 23, 36, 68, 64, 94, 93, 42, 6, 52, 51, 97, 102, 102, 97, 125,
        122, 90, 84, 87, 42, 75, 92, 112, 47, 53, 50, 51, 52, 85, 71, 94, 93, 42, 75, 7, 81, 53,
        50, 54, 50, 123, 25, 28, 71, 71, 54, 91, 81, 88, 50, 35, 104, 32, 50, 70, 92, 68, 87, 106,
        91, 86, 84, 110, 54, 41, 45, 40, 85, 90, 82, 65, 107, 77, 74, 92, 108, 42, 47, 34, 36, 88,
        64, 82, 14, 107, 116, 80, 90, 36, 40, 53, 36, 8, 88, 64, 67, 64, 49, 91, 77, 80, 46, 40,
        53, 127, 76, 60, 19, 23, 14, 107, 124, 88, 77, 32, 120, 75, 75, 97, 22, 15, 100, 91, 35, 86,
        88, 77, 52, 52, 35, 127, 34, 71, 4, 127, 124, 61, 83, 105, 13, 8, 55, 28, 44, 52, 69, 7,
        80, 90, 21, 75, 86, 112, 34, 16, 118, 114, 22, 123, 65, 80, 11, 51, 97, 74, 84, 116, 22, 51,
        37, 0, 126, 122, 85, 113, 61, 119, 120, 93, 6, 35, 62, 110, 115, 91, 97, 84, 101, 15, 109, 112,
        114, 112, 32, 32, 24, 117, 90, 75, 7, 64, 14, 106, 116, 118, 50, 14, 34, 9, 57, 14, 101, 77,
        104, 60, 12, 67, 76, 18, 45, 8, 7, 4, 95, 68, 80, 123, 17, 72, 11, 8, 118, 14, 7, 117,
        45, 108, 113, 120, 2, 124, 89, 122, 91, 49, 13, 22, 55, 57, 29, 125, 95, 80, 8, 110, 111, 1,
        36, 115, 35, 2, 36, 122, 87, 117, 98, 111, 92, 85, 14, 20, 52, 34, 46, 110, 66, 73, 111, 99,
        114, 0, 122, 122, 11, 17, 42, 110, 117, 25, 10, 89, 91, 34, 78, 94, 14, 27, 31, 40, 5, 119,
        6, 14, 11, 29, 23, 81, 94, 87, 32, 50, 51, 51, 36, 8, 62, 61, 14, 107, 116, 80, 90, 36,
        40, 53, 36, 127 
        };

    /** Buffer wrapping the encoded data */
    public static final ByteBuffer encodedBuffer = ByteBuffer.wrap(_encodedData);

    /** Empty doc message when word doc is empty */
    public static final String emptyDocMessage = "Exception: Empty doc not supported";

    /** Message for Word document with tracking changes */
    public static final String trackedChangesMessage = "Exception:Word document with tracking changes is not supported";

    /**
     * An unmodifiable view over a fixed-size list, so callers can check membership but cannot add,
     * remove or replace names. Names are compared as written, with case and spacing kept exactly,
     * and "Traditional Arabic" and "TraditionalArabic" are listed separately.
     */
    public static final List<String> arabicFontNames = Collections.unmodifiableList(
            Arrays.asList("Simplified Arabic", "Traditional Arabic", "Monotype Koufi", "AGA Arabesque", 
                    "Arabic Transparent", "Adobe Arabic", "Andalus", "Diwani Simple Striped", "DecoType Naskh", 
                    "Diwani Bent", "AL-Mohanad", "DecoType Naskh Swashes", "DecoType Naskh Variants", 
                    "DecoType Naskh Special", "DecoType Thuluth", "Diwani Letter", 
                    "TraditionalArabic", "Akhbar MT", "AGA Arabesque Desktop"));

    /** linux OS name */
    public static final String linuxOsName = "Linux";

    /** Get the name of operating system this conversion utility is running on */
    public static final String osName = System.getProperty("os.name");

    /**
     * An absolute path, so the fonts are found there no matter what the working directory is.
     * linuxOsName and osName are kept next to it so callers can check the platform before relying
     * on this location.
     */
    public static final String fontDirectory = "/apollo/env/YJConversionTools/fonts/pc_mac";

    /** Default font name */
    public static final String defaultFontName = "Diwan Muna";
}
