package imaging;

import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * Where a processed template writes what its tags produce: chart series data point by point, and
 * image data in the form the expression gave it.
 */
public interface Printer
{
    /** True when the range from first to last is empty (first directly follows last) or detached. */
    boolean canProcess(Object first, Object last);

    /** Why the range can not be copied or removed, or null when it can. */
    String getRangeError(Object first, Object last);

    /** Inserts a copy of the range before it; each key of table is given its copy as value. */
    void cloneRange(Object first, Object last, Map table) throws Exception;

    /** Removes the range of a tag and returns the position that the operation asks for. */
    Object applyOperation(Object first, Object last, int operation) throws Exception;

    /** Starts the series data of a chart; the flags tell, per series, which values follow. */
    void begin(Object series, Object point, int[] flags) throws Exception;

    /**
     * Called between begin and end for each point. The flags passed to begin tell which values
     * follow.
     */
    void writePoint(int seriesIndex, Object x, Object y, Object size) throws Exception;

    /** Ends series data that had at least one item. */
    void end() throws Exception;

    /** Ends series data whose source had no items. */
    void endEmpty() throws Exception;

    /** Called once every tag of the template has been written. */
    void finish() throws Exception;

    /** Writes the formatted value of an expression in place of its tag; overwrite allows replacing text written before. */
    void writeEntry(Object target, Object member, String value, boolean overwrite) throws Exception;

    /**
     * The image as raw bytes.
     */
    void writeImageBytes(Object target, Object member, byte[] data) throws Exception;

    /**
     * The image read from a byte sink.
     */
    void writeImageStream(Object target, Object member, ByteSink data) throws Exception;

    /**
     * The image as a decoded bitmap.
     */
    void writeBufferedImage(Object target, Object member, BufferedImage image) throws Exception;

    /** The image as a string: a file name, a URL or Base64 data. */
    void writeImageString(Object target, Object member, String data) throws Exception;
}
