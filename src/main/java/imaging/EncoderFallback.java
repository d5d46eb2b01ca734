/*
 * Callback that turns characters the wrapped encoder rejected into replacement bytes.
 */
package imaging;

public interface EncoderFallback {
    public byte[] transform(FallbackEncoder encoder, char[] errors);
}
