/*
 * Encodes each written block as a complete LZW stream: optional PngPredictor processing, clear
 * code 256, codes of 9 to 12 bits packed high bit first, and end code 257. The dictionary lives in
 * three parallel 5021-slot arrays searched by open addressing, where prefixTable holds an entry's
 * code, suffixTable its prefix code and charTable its appended byte.
 */
package imaging;

/**
 * Functions as an LZW filter stream.
 */
class LzwEncodeStream extends FilterStream {
  private ByteBuffer2 input;
  private int[] prefixTable;
  private int[] suffixTable;
  private byte[] charTable;
  private int bitBuffer;
  private int bitMask;
  private int codeSize;
  private PngPredictor predictor;

  public LzwEncodeStream(ByteSink inner) {
    super(inner);
    this.prefixTable = new int[5021];
    this.suffixTable = new int[5021];
    this.charTable = new byte[5021];
  }

  public LzwEncodeStream(ByteSink stream, int predictorType, int colors, int columns, int bitsPerComponent) {
    this(stream);
    if (predictorType != 1) {
      this.predictor = new PngPredictor(predictorType, colors, columns, bitsPerComponent);
    }
    else {
      this.predictor = null;
    }
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws Exception {
    if (predictor != null) {
      ByteBuffer2 engine = new ByteBuffer2(buffer, offset, length);
      // With a predictor the block is first run through its decode step and the result is read
      // from position 0.
      input = predictor.decode(engine);
      input.setPosition(0);
    }
    else {
      input = new ByteBuffer2(buffer, offset, length);
    }
    resetState();
    clearTable();
    encode();
  }

  private void resetState() {
    bitBuffer = 0;
    bitMask = 128;
    codeSize = 9;
  }

  private void clearTable() {
    // -1 marks a free slot; only prefixTable needs resetting because the other arrays are read
    // only for occupied slots.
    for (int i = 0; i < prefixTable.length; i++)
      prefixTable[i] = -1;
  }

  private void flushBits() throws Exception {
    // A partly filled byte is written with its unused low bits left as zero.
    if (bitMask != 128) {
      super.getInner().writeByte((byte) bitBuffer);
    }
  }

  private void writeBit(boolean bit) throws Exception {
    if (bit) {
      bitBuffer |= bitMask;
    }
    bitMask >>= 1;
    if (bitMask == 0) {
      super.getInner().writeByte((byte) bitBuffer);
      bitBuffer = 0;
      bitMask = 128;
    }
  }

  private void writeCode(int code) throws Exception {
    for (int mask = 1 << (codeSize - 1); mask != 0; mask >>= 1) {
      boolean bit = (mask & code) != 0;
      writeBit(bit);
    }
  }

  private int findSlot(int code, int c) {
    // With c at most 255 and codes below 4096, h stays under 4096 and inside the table; probing
    // steps down by 5021 - h with wraparound, or by 1 when h is 0.
    int h = (c << (codeSize - 8)) ^ code;
    int stride = (h == 0) ? 1 : (5021 - h);
    while (true) {
      if (prefixTable[h] == -1)
        break;
      if (suffixTable[h] == code && charTable[h] == (byte) c)
        break;
      h -= stride;
      if (h < 0)
        h += 5021;
    }
    return (h);
  }

  private void encode() throws Exception {
    int nextCode = 258;
    int prefix = input.read();
    if (prefix == -1)
      prefix = 257;

    writeCode(256);
    int c;
    while ((c = input.read()) != -1) {
      int slot = findSlot(prefix, c);

      // change code size
      if (nextCode == 1 << codeSize) {
        if (codeSize < 12) {
          codeSize++;
        }
        else {
          nextCode = 258;
          clearTable();
          writeCode(256);
          codeSize = 9;
        }
      }

      if (prefixTable[slot] != -1) {
        // Contains pattern.
        prefix = prefixTable[slot];
      }
      else {
        // Write new record.
        prefixTable[slot] = nextCode;
        nextCode++;
        suffixTable[slot] = prefix;
        charTable[slot] = (byte) c;
        writeCode(prefix);
        prefix = c;
      }
    }
    // the code after the one that created entry 511 (1023, 2047) is wider, the last one too
    if (nextCode == 1 << codeSize && codeSize < 12)
      codeSize++;
    writeCode(prefix);
    // a reader adds an entry for that last code too, so EOD widens when that entry is 511 (1023, 2047)
    if (nextCode + 1 == 1 << codeSize && codeSize < 12)
      codeSize++;
    writeCode(257);
    flushBits();
  }
}
