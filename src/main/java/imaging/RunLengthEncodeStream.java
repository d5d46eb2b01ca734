/*
 * Run-length encodes each written block and ends it with the 128 marker, so each write gives a
 * self-contained result. A state machine compares each byte with its predecessor: state 0 has no
 * pending byte, 1 one pending byte, 2 a literal being collected and 3 a run of i equal bytes.
 */
package imaging;

/**
 * Functions as a run-length encoding filter stream.
 */
class RunLengthEncodeStream extends FilterStream {

  RunLengthEncodeStream(ByteSink inner) {
    super(inner);
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws Exception {
    byte[] literalBuffer = new byte[128];
    int i = 0;
    int first = 0;
    int lastByte = 0;
    int singleState = 0;
    for (int j = 0; j < length; j++) {
      int end = offset + j;
      if (singleState != 0) {
        // Read the current and the previous byte once a previous byte exists.
        first = buffer[end] & 0xff;
        lastByte = buffer[end - 1] & 0xff;
      }

      switch (singleState) {
        // INITIAL STATE (no previous bytes)
        case 0:
          first = buffer[end] & 0xff;
          singleState = 1;
          i = 0;
          break;

        // SINGLE
        case 1:
          if (first == lastByte) {
            singleState = 3;
            i = 2;
          } else {
            singleState = 2;
            literalBuffer[0] = (byte) lastByte;
            i = 1;
          }
          break;

        case 2:
          // A repeat ends the literal before the previous byte, which becomes the first byte of a
          // two-byte run.
          if (first == lastByte) {
            writeLiteral(literalBuffer, i);
            singleState = 3;
            i = 2;
          } else {
            literalBuffer[i] = (byte) lastByte;
            i++;
            // Literals are capped at 128 bytes; the current byte stays pending in state 1.
            if (i == 128) {
              writeLiteral(literalBuffer, i);
              singleState = 1;
              i = 0;
            }
          }
          break;

        case 3:
          if (first != lastByte) {
            writeRun(lastByte, i);
            singleState = 1;
            i = 0;
          } else {
            i++;
            // Runs are capped at 128, after which the next byte starts afresh in state 0.
            if (i == 128) {
              writeRun(first, i);
              singleState = 0;
            }
          }
          break;

        default:
          throw new IllegalStateException("Unknown RLE state.");
      }
    }

    // end state
    switch (singleState) {
      case 0:
        break;

      // For input AAAB the run of three A bytes is written as 254 A when B arrives, and B is still
      // pending here and is written as literal 0 B.
      case 1:
      case 2:
        literalBuffer[i] = (byte) first;
        i++;
        writeLiteral(literalBuffer, i);
        break;

      case 3:
        writeRun(first, i);
        break;

      default:
        throw new IllegalStateException("Unknown RLE state.");
    }
    super.getInner().writeByte((byte) 128); // EOD (PDF 32000-1 7.4.5); 129 would be a 128-byte run
  }

  private void writeLiteral(byte[] buffer, int length) throws Exception {
    // The literal header is length - 1, from 0 to 127.
    super.getInner().writeByte((byte) (length - 1));
    super.getInner().write(buffer, 0, length);
  }

  private void writeRun(int value, int length) throws Exception {
    // The run header is 257 - length: 2 gives 255 and 128 gives 129.
    super.getInner().writeByte((byte) (257 - length));
    super.getInner().writeByte((byte) value);
  }
}
