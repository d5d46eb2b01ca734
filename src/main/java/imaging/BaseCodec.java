package imaging;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * A UTF-7 style charset: characters that isDirect allows are written as single ASCII bytes, every
 * other character goes as UTF-16 bits in a base64 section opened by the shift char and closed by
 * the terminator. The shift char itself is written as shift char plus terminator. A strict codec
 * always closes a section with the terminator and refuses bytes above 0x7F.
 */
public abstract class BaseCodec extends Charset {
    private final String base64;
    private final boolean strict;

    protected BaseCodec(String name, String[] aliases, String base64, boolean strict) {
        super(name, aliases);
        this.base64 = base64;
        this.strict = strict;
    }

    abstract boolean isDirect(char ch);

    abstract byte getShiftChar();

    abstract byte getTerminator();

    @Override
    public boolean contains(Charset cs) {
        return cs.name().equals(name());
    }

    @Override
    public CharsetDecoder newDecoder() {
        // Each byte gives at most one char, so the most is 1.0 char a byte.
        return new CharsetDecoder(this, 0.6f, 1.0f) {
            private boolean shifted;
            private int bits;
            private int bitCount;

            @Override
            protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
                while (in.hasRemaining()) {
                    if (!out.hasRemaining()) {
                        return CoderResult.OVERFLOW;
                    }
                    byte b = in.get();
                    if (shifted) {
                        // Bytes above 0x7F are never base64 digits, so they close the section like
                        // any other non-digit.
                        int value = b < 0 ? -1 : base64.indexOf(b);
                        if (value < 0) {
                            shifted = false;
                            // The terminator is consumed; any other byte is pushed back and
                            // decoded again as a direct byte.
                            if (b != getTerminator()) {
                                in.position(in.position() - 1);
                            }
                            continue;
                        }
                        // Bits build up six at a time; once 16 are held, the top 16 form a char.
                        // Three digits give 18 bits: one char, 2 bits left over.
                        bits = (bits << 6) | value;
                        bitCount += 6;
                        if (bitCount >= 16) {
                            bitCount -= 16;
                            out.put((char) (bits >> bitCount));
                            // Keeps only the bits not yet used, so bits never holds more than 21.
                            bits &= (1 << bitCount) - 1;
                        }
                    } else if (b == getShiftChar()) {
                        // A shift char needs the next byte to be understood: it is put back for
                        // the next call. At the end of all input, CharsetDecoder reports the
                        // leftover byte as malformed.
                        if (!in.hasRemaining()) {
                            in.position(in.position() - 1);
                            return CoderResult.UNDERFLOW;
                        }
                        // Peeks without consuming: shift char plus terminator stands for the shift
                        // char itself.
                        if (in.get(in.position()) == getTerminator()) {
                            in.get();
                            out.put((char) b);
                        } else {
                            shifted = true;
                            bits = 0;
                            bitCount = 0;
                        }
                    } else if (b < 0 && strict) {
                        in.position(in.position() - 1);
                        return CoderResult.malformedForLength(1);
                    } else {
                        out.put((char) (b & 0xFF));
                    }
                }
                // shifted and the pending bits carry over to the next call, so a section may span
                // input buffers.
                return CoderResult.UNDERFLOW;
            }

            @Override
            protected void implReset() {
                shifted = false;
                bits = 0;
                bitCount = 0;
            }
        };
    }

    @Override
    public CharsetEncoder newEncoder() {
        // One char writes at most 4 bytes; 6.0 is the largest bytes-per-char figure the encoder
        // declares.
        return new CharsetEncoder(this, 1.5f, 6.0f) {
            private boolean shifted;
            private int bits;
            private int bitCount;

            @Override
            protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
                while (in.hasRemaining()) {
                    // 4 bytes are the most one char writes: a padded digit, the terminator, the
                    // char and the terminator after a shift char; or a shift char and three
                    // digits.
                    if (out.remaining() < 4) {
                        return CoderResult.OVERFLOW;
                    }
                    char ch = in.get();
                    // The shift char is always written directly, even when isDirect refuses it.
                    if (isDirect(ch) || ch == getShiftChar()) {
                        if (shifted) {
                            unshift(out, ch);
                        }
                        out.put((byte) ch);
                        if (ch == getShiftChar()) {
                            out.put(getTerminator());
                        }
                    } else {
                        if (!shifted) {
                            out.put(getShiftChar());
                            shifted = true;
                        }
                        // The first char gives two digits with 4 bits left, the second three
                        // digits with 2 left, the third three with none left: three chars take
                        // eight digits.
                        bits = (bits << 16) | ch;
                        bitCount += 16;
                        while (bitCount >= 6) {
                            bitCount -= 6;
                            out.put((byte) base64.charAt((bits >> bitCount) & 0x3F));
                        }
                        bits &= (1 << bitCount) - 1;
                    }
                }
                return CoderResult.UNDERFLOW;
            }

            // Writes the last bits, padded with zeros, and the terminator where it is needed.
            private void unshift(ByteBuffer out, int next) {
                if (bitCount > 0) {
                    // Leftover bits are shifted up and zero-padded to a whole digit: 4 bits left
                    // are shifted by 2.
                    out.put((byte) base64.charAt((bits << (6 - bitCount)) & 0x3F));
                }
                // The terminator is needed when strict, at the end of input, or when the next byte
                // would otherwise be read as a digit or swallowed as the terminator.
                if (strict || next < 0 || next == getTerminator() || base64.indexOf(next) >= 0) {
                    out.put(getTerminator());
                }
                shifted = false;
                bits = 0;
                bitCount = 0;
            }

            @Override
            protected CoderResult implFlush(ByteBuffer out) {
                if (shifted) {
                    // Closing a section writes at most 2 bytes: one digit and the terminator.
                    if (out.remaining() < 2) {
                        return CoderResult.OVERFLOW;
                    }
                    unshift(out, -1);
                }
                return CoderResult.UNDERFLOW;
            }

            @Override
            protected void implReset() {
                shifted = false;
                bits = 0;
                bitCount = 0;
            }
        };
    }
}
