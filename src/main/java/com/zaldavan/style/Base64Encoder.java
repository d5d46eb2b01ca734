/*
 * Writes bytes from a ByteSink as text lines to a StructContext, in one of two ways. encode copies
 * printable bytes, escapes the rest as '=' plus two hex digits, and keeps lines to 76 columns by
 * ending them with a soft-break '='. It decides each byte with one byte of lookahead, even across
 * buffer refills. encodeChunked instead cuts the input into 57-byte groups and writes each
 * converted group as a line. Both methods read into the same buffer.
 */
package com.zaldavan.style;

import imaging.ByteSink;
import imaging.Checks;
import imaging.Conversions;
import imaging.StructContext;

class Base64Encoder {

    private StructContext output;
    private byte[] buffer;
    private char[] lineBuffer;
    private int position;

    Base64Encoder(StructContext output) {
        this.output = output;
        // 4096 bytes per read plus room for the at most 56 bytes that encodeChunked carries over:
        // 56 + 4096 = 4152.
        this.buffer = new byte[4152];
        this.lineBuffer = new char[78];
    }

    void encode(ByteSink encoder) throws Exception {
        int count = encoder.read(this.buffer, 0, 4096);
        // A read of 0 ends the input, so empty input writes nothing, not even an empty line.
        if (count == 0) {
            return;
        }

        // Encode into lines.
        this.position = 0;
        boolean continueFlag = true;
        // A byte is written only once the byte after it is known; current holds the pending byte,
        // and the loop reads its successor.
        byte current = this.buffer[0];
        byte nextByte = 0;
        int offset = 1;
        while (true) {
            for (int i = offset; i < count; i++) {
                nextByte = this.buffer[i];
                int space = 76 - this.position;
                int curVal = (int) current & 0xff;
                int nextVal = (int) nextByte & 0xff;

                // Bytes 33 to 126 other than '=' (61) go out unchanged; '=' is the escape
                // character, so it falls through to the encoded branch.
                if (curVal > 32 && curVal != 61 && curVal < 127) {
                    // The last column is kept for the soft-break '=', unless a CR follows and ends
                    // the line anyway.
                    if (space <= 1 && nextVal != 13) {
                        this.writeSoftBreak();
                    }
                    this.writeRaw(current);
                } else if (curVal == 13) {
                    this.writeRaw(current);
                } else if (curVal == 10) {
                    this.writeRaw(current);
                    this.flushLine();
                } else if (curVal == 32 || curVal == 9) {
                    // Whitespace right before a CR is escaped, which takes three columns.
                    if (nextVal == 13) {
                        if (space < 3) {
                            this.writeSoftBreak();
                        }
                        this.writeEncoded(current);
                    } else {
                        // With one column left, the whitespace starts the next line; with two, it
                        // goes before the break. Either way it is followed by something on its
                        // line.
                        switch (space) {
                            case 1:
                                this.writeSoftBreak();
                                this.writeRaw(current);
                                break;
                            case 2:
                                this.writeRaw(current);
                                this.writeSoftBreak();
                                break;
                            default:
                                this.writeRaw(current);
                                break;
                        }
                    }
                } else {
                    // An escape takes three columns; with exactly three left it fits only if a CR
                    // follows, since otherwise no column would remain for a soft break.
                    if (space < 3 || (space == 3 && nextVal != 13)) {
                        this.writeSoftBreak();
                    }
                    this.writeEncoded(current);
                }
                current = nextByte;
            }

            if (!continueFlag) {
                break;
            }

            offset = 0;
            count = encoder.read(this.buffer, 0, 4096);
            if (count == 0) {
                continueFlag = false;
                // At end of input a CR is fed in as the final successor, so the last real byte,
                // such as a trailing space, is treated as being at a line end. The CR itself is
                // never written, because the loop stops right after. For the input "A", the first
                // pass has no successor; the second pass sees the CR and writes 'A', and flush
                // then writes the line "A".
                count = 1;
                this.buffer[0] = 13;
            }
        }

        if (this.position != 0) {
            this.flush();
        }
    }

    private void writeRaw(byte current) {
        this.lineBuffer[this.position++] = (char) ((int) current & 0xff);
    }

    private void writeEncoded(byte current) {
        this.lineBuffer[this.position++] = '=';
        char[] digits = Checks.toHexChars(current);
        this.lineBuffer[this.position++] = digits[0];
        this.lineBuffer[this.position++] = digits[1];
    }

    private void flushLine() throws Exception {
        this.output.write(this.lineBuffer, 0, this.position);
        this.position = 0;
    }

    private void flush() throws Exception {
        this.output.writeLine(this.lineBuffer, 0, this.position);
        this.position = 0;
    }

    /**
     * Ends the line with '=' and writes it with writeLine, so the next character starts a new line
     * at position 0.
     */
    private void writeSoftBreak() throws Exception {
        this.lineBuffer[this.position++] = '=';
        this.flush();
    }

    void encodeChunked(ByteSink encoder) throws Exception {
        int count;
        int total = 0;
        while ((count = encoder.read(this.buffer, total, 4096)) != 0) {
            int c = count + total;
            // For example, 130 bytes give two lines of 57 bytes, and the remaining 16 bytes are
            // moved to the front of the buffer for the next read.
            int lineCount = c / 57;
            if (lineCount == 0) {
                total = c;
            } else {
                int offset = 0;
                while (--lineCount >= 0) {
                    String line = Conversions.bytesToStringRange(this.buffer, offset, 57);
                    this.output.writeLine(line);
                    offset += 57;
                }
                total = c - offset;
                System.arraycopy(this.buffer, offset, this.buffer, 0, total);
            }
        }
        // The tail shorter than 57 bytes becomes a shorter final line.
        if (total > 0) {
            String line = Conversions.bytesToStringRange(this.buffer, 0, total);
            this.output.writeLine(line);
        }
    }
}
