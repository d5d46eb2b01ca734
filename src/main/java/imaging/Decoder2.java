package imaging;

/**
 * A decoder fed its input in chunks; once all input is processed, the output is sized and copied out.
 */
public interface Decoder2 {
  /** Starts over, dropping any input processed so far. */
  void initialize();

  void process(byte[] input, int offset, int count);

  int getOutputSize();

  void writeOutput(byte[] output, int offset);
}
