package imaging;

import org.bouncycastle.crypto.BlockCipher;

/**
 * Electronic codebook mode: every block goes through the cipher on its own, so an initialisation
 * vector, when given, is ignored.
 */
public class EcbMode implements BlockMode {
    private final BlockCipher cipher;

    public EcbMode(BlockCipher cipher) {
        this.cipher = cipher;
    }

    public void init(boolean forEncryption, Object params) {
        // Any IV is dropped, so callers that always pass ParametersWithIV work with ECB as well.
        if (params instanceof ParametersWithIV)
            params = ((ParametersWithIV) params).getParameters();
        // After unwrapping, params must be this package's KeyParameter, or a ClassCastException
        // follows. Its key is rewrapped for the Bouncy Castle cipher.
        cipher.init(forEncryption, new org.bouncycastle.crypto.params.KeyParameter(((KeyParameter) params).getKey()));
    }

    public int getBlockSize() {
        return cipher.getBlockSize();
    }

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        // Exactly one block of getBlockSize bytes is processed per call.
        return cipher.processBlock(in, inOff, out, outOff);
    }

    public void reset() {
        cipher.reset();
    }
}
