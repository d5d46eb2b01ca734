package imaging;

/**
 * A reader that reads through pooled buffers; freeBuffers hands them back once its input is done
 * with, before the reader itself is closed.
 */
public interface ReusableReader {

    /**
     * The buffers then belong to the pool again, so no read should follow this call.
     */
    void freeBuffers();
}
