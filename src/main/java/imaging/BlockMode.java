package imaging;

/**
 * A block cipher, or a mode of operation over one: it turns one block of input into one block of
 * output.
 */
public interface BlockMode {
    /**
     * params is the key (a KeyParameter), or the key with its initialisation vector (a
     * ParametersWithIV).
     */
    void init(boolean forEncryption, Object params);

    /**
     * The size of one block, which processBlock reads from in and writes to out.
     */
    int getBlockSize();

    /** Processes the block at inOff into out at outOff and returns the number of bytes written. */
    int processBlock(byte[] in, int inOff, byte[] out, int outOff);

    void reset();
}
