package imaging;

import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * Edits the document content between two nodes on behalf of a template engine: checks, copies,
 * text and image replacement, chart data and custom operations.
 */
public interface RangeEditCallback {
    boolean canProcess(Object first, Object last);

    String getRangeError(Object first, Object last);

    void cloneRange(Object first, Object last, Map table) throws Exception;

    void replaceText(Object first, Object last, String text, boolean isSpace) throws Exception;

    void setImageBytes(Object first, Object last, byte[] bytes) throws Exception;

    void setImageStream(Object first, Object last, ByteSink value) throws Exception;

    void setImage(Object first, Object last, BufferedImage bitmap) throws Exception;

    void setImageFile(Object first, Object last, String imageFile) throws Exception;

    void beginChartData(Object first, Object last, int[] rangeTypes);

    void addChartValues(int index, Object low, Object high, Object first);

    void commitChartData();

    void cancelChartData();

    Object applyOperation(Object first, Object last, int operation) throws Exception;

    void finish();
}
