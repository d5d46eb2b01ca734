package imaging;

/**
 * Feeds a block cipher with data of any length: input is gathered into whole blocks, each processed
 * as soon as it is full. No padding is added, so the total input must be a whole number of blocks.
 */
public class BufferedCipher {
    private final BlockMode cipher;
    private final byte[] buf;
    private int bufOff;

    public BufferedCipher(BlockMode cipher) {
        this.cipher = cipher;
        this.buf = new byte[cipher.getBlockSize()];
    }

    public void init(boolean forEncryption, Object params) {
        reset();
        cipher.init(forEncryption, params);
    }

    /** The most bytes that processBytes and doFinal together give for len more bytes of input. */
    public int getOutputSize(int len) {
        // No padding is added, so the output is exactly the held bytes plus the new ones.
        return len + bufOff;
    }

    public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        int blockSize = buf.length;
        int resultLen = 0;
        int gapLen = blockSize - bufOff;
        // The test is strict, so input that just fills the gap goes through the tail copy and is
        // processed at the full-buffer check below.
        if (len > gapLen) {
            System.arraycopy(in, inOff, buf, bufOff, gapLen);
            resultLen += cipher.processBlock(buf, 0, out, outOff);
            // bufOff is cleared before the tail copy, so leftover input lands at the front of buf.
            bufOff = 0;
            len -= gapLen;
            inOff += gapLen;
            while (len > blockSize) {
                // Whole blocks are ciphered straight from in, without copying them into buf. The
                // loop leaves 1 to blockSize bytes for the tail.
                resultLen += cipher.processBlock(in, inOff, out, outOff + resultLen);
                len -= blockSize;
                inOff += blockSize;
            }
        }
        System.arraycopy(in, inOff, buf, bufOff, len);
        bufOff += len;
        // A full buffer is processed at once, so bufOff is always less than blockSize between
        // calls.
        if (bufOff == blockSize) {
            resultLen += cipher.processBlock(buf, 0, out, outOff + resultLen);
            bufOff = 0;
        }
        return resultLen;
    }

    /** Ends the data; throws where it did not fill a whole number of blocks. */
    public int doFinal(byte[] out, int outOff) {
        try {
            if (bufOff != 0) {
                // The finally clause resets even when this throws, so the cipher can be
                // initialised again afterwards.
                throw new IllegalStateException("data not block size aligned");
            }
            return 0;
        } finally {
            reset();
        }
    }

    public void reset() {
        // Buffered input is cleared with zeros, not only dropped.
        java.util.Arrays.fill(buf, (byte) 0);
        bufOff = 0;
        cipher.reset();
    }
}
