package imaging;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream through a block cipher: what is read is the input run through the cipher, which
 * is finished when the input ends.
 */
class DigestSigner extends FilterInputStream {
    private final BufferedCipher cipher;
    private final byte[] input = new byte[4096];
    private byte[] output = new byte[0];
    private int outputOffset;
    private int outputLength;
    private boolean finished;

    DigestSigner(InputStream in, BufferedCipher cipher) {
        super(in);
        this.cipher = cipher;
    }

    /** Makes output bytes available; false once the input and the cipher are done. */
    private boolean fill() throws IOException {
        while (outputOffset == outputLength) {
            if (finished) {
                return false;
            }
            int read = in.read(input, 0, input.length);
            outputOffset = 0;
            if (read < 0) {
                finished = true;
                output = new byte[cipher.getOutputSize(0)];
                outputLength = cipher.doFinal(output, 0);
            } else {
                int size = cipher.getOutputSize(read);
                if (output.length < size) {
                    output = new byte[size];
                }
                outputLength = cipher.processBytes(input, 0, read, output, 0);
            }
        }
        return true;
    }

    @Override
    public int read() throws IOException {
        return fill() ? output[outputOffset++] & 0xff : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (!fill()) {
            return -1;
        }
        int count = Math.min(length, outputLength - outputOffset);
        System.arraycopy(output, outputOffset, buffer, offset, count);
        outputOffset += count;
        return count;
    }

    @Override
    public long skip(long count) throws IOException {
        long skipped = 0;
        while (skipped < count && fill()) {
            int step = (int) Math.min(count - skipped, outputLength - outputOffset);
            outputOffset += step;
            skipped += step;
        }
        return skipped;
    }

    @Override
    public int available() {
        return outputLength - outputOffset;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
