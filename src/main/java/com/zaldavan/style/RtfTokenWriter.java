package com.zaldavan.style;

import imaging.Checks;

import imaging.CharObjectMap;
import imaging.ByteCodec;
import imaging.BooleanTokens;
import imaging.Conversions;
import imaging.ReversedStack;

// --------------------------------------------------------------------
// RTF Output generator. This class writes RTF tokens to an output
// stream.
// --------------------------------------------------------------------

class RtfTokenWriter {
    private RtfWriter output;         // target stream
    private boolean newlines;         // true if line breaks are written
    private boolean pendingSpace;     // true if a space should be written
    private long lineLength;          // approximate line length
    private ReversedStack groupStack;         // stack for open groups
    private static CharObjectMap escapeMap; // table for escaped characters
    private static char[] hexDigits = "0123456789abcdef".toCharArray();
    private ByteCodec charset;

    // --------------------------------------------------------------------
    // Initializes the escape map
    // --------------------------------------------------------------------

    static {
        escapeMap = new CharObjectMap();

        for (SymbolEntry entry : new SymbolEntry[] { new SymbolEntry('\\', "\\\\", false),new SymbolEntry('{', "\\{", false),new SymbolEntry('}', "\\}", false),new SymbolEntry('\u000B', "\\line", true),new SymbolEntry('\u000E', "\\column", true),new SymbolEntry('\u000C', "\\page", true),new SymbolEntry('\t', "\\tab", true),new SymbolEntry('\u2005', "\\qmspace", true),new SymbolEntry('\u00A0', "\\~", false),new SymbolEntry('\u001F', "\\-", false),new SymbolEntry('\u001E', "\\_", false),new SymbolEntry('\u0005', "\\chatn", true),new SymbolEntry('\u0002', "", true),new SymbolEntry('\u0003', "\\chftnsep", true),new SymbolEntry('\u0004', "", true),
                new SymbolEntry('\u0000', "", true) }) {
            escapeMap.add(entry.getSymbol(), entry);
        }
    }

    // --------------------------------------------------------------------
    // Creates a new writer instance
    // --------------------------------------------------------------------

    RtfTokenWriter(RtfWriter out, boolean lines) {
        groupStack = new ReversedStack();
        output = out;
        newlines = lines;
        groupStack.push(BooleanTokens.FALSE_TOKEN);
        charset = ByteCodec.fromCodePage(1252);
    }

    // --------------------------------------------------------------------
    // Sets the current character encoding
    // --------------------------------------------------------------------

    void setCharset(ByteCodec enc) {
        this.charset = enc;
    }

    // --------------------------------------------------------------------
    // Adds a new line if the newlines flag is set
    // --------------------------------------------------------------------

    void lineBreak() throws Exception {
        lineBreakIf(newlines);
    }

    // --------------------------------------------------------------------
    // Writes two line feeds
    // --------------------------------------------------------------------

    void doubleLineBreak() throws Exception {
        lineBreak();
        lineBreak();
    }

    // --------------------------------------------------------------------
    // Writes a single space character
    // --------------------------------------------------------------------

    void writeSpace() throws Exception {
        writeRawChar(' ');
        pendingSpace = false;
    }

    // --------------------------------------------------------------------
    // Writes a semicolon character
    // --------------------------------------------------------------------

    void writeSemicolon() throws Exception {
        writeRawChar(';');
        wrapLineIfLong();
        pendingSpace = false;
    }

    // --------------------------------------------------------------------
    // Writes a line break if the current line is longer then 255 chars
    // --------------------------------------------------------------------

    private void wrapLineIfLong() throws Exception {
        if (lineLength >= 256L) {
            lineBreakIf(true);
        }
    }

    // --------------------------------------------------------------------
    // Writes an open curly brace
    // --------------------------------------------------------------------

    void writeOpenBrace() throws Exception {
        wrapLineIfLong();
        writeRawChar('{');
        pendingSpace = false;
    }

    // --------------------------------------------------------------------
    // Writes a close curly brace
    // --------------------------------------------------------------------

    void writeCloseBrace() throws Exception {
        writeRawChar('}');
        pendingSpace = false;
    }

    // --------------------------------------------------------------------
    // Writes a control word (including the backslash). Empty names are
    // ignored.
    // --------------------------------------------------------------------

    void writeControlWord(String name) throws Exception {
        if (!Checks.hasText(name)) {
            return;
        }

        writeRawText(name);
        pendingSpace = true;
    }

    // --------------------------------------------------------------------
    // Writes a control word followed by a numeric value.
    // --------------------------------------------------------------------

    void writeControl(String name) throws Exception {
        writeControlWord(name);
    }

    void writeControl(String name, int val) throws Exception {
        writeControlWithValue(name, val);
    }

    void writeControl(String name, boolean set) throws Exception {
        writeFlag(name, set);
    }

    // Writes a 16-bit value as four hex digits, low byte first.
    void writeControl(short val) throws Exception {
        writeShort(val);
    }

    void writeControlWithValue(String name, int val) throws Exception {
        groupStack.push(BooleanTokens.TRUE_TOKEN);
        writeRawText(name);
        writeInt(val);
        groupStack.pop();
        pendingSpace = true;
    }

    // --------------------------------------------------------------------
    // Writes an (integer) control word only if the old and the new value
    // are not equal
    // --------------------------------------------------------------------

    void writeControlIfDiff(String name, int nval, int oval) throws Exception {
        writeControl(name, nval, oval, false);
    }

    void writeControl(String name, int nval, int oval) throws Exception {
        writeControl(name, nval, oval, false);
    }

    // --------------------------------------------------------------------
    // Writes an (integer) control word only if the old and the new value
    // are not equal. A value can be marked as optional, in which 0 values
    // are compressed (can be ignored).
    // --------------------------------------------------------------------

    void writeControl(String name, int nval, int oval, boolean optional)
            throws Exception {
        if (nval == oval)
            return;

        if (optional && nval == 0)
            return;

        writeControlWithValue(name, nval);
    }

    // --------------------------------------------------------------------
    // Writes a control word with the specified string argument
    // --------------------------------------------------------------------

    void writeControlWithText(String name, String val) throws Exception {
        groupStack.push(BooleanTokens.TRUE_TOKEN);
        writeRawText(name);
        writeRawText(val);
        groupStack.pop();
        pendingSpace = true;
    }

    // --------------------------------------------------------------------
    // Writes a spacing attribute, such as paragraph spacing. The first
    // argument is the delimiter, if any, the second value the length.
    // --------------------------------------------------------------------

    void writeSpacing(String delimit, String name, PreferredWidth width)
            throws Exception {
        if (!width.isAuto()) {
            writeControlWithValue(delimit, width.getType());
        }

        writeControlWithValue(name, Conversions.toInt(Integer.valueOf(width.getRawValue())));
    }

    // --------------------------------------------------------------------
    // Writes a boolean flag that does not have a value
    // --------------------------------------------------------------------

    void writeFlag(String name, boolean set) throws Exception {
        if (set) {
            writeControlWord(name);
        }
    }

    // --------------------------------------------------------------------
    // Writes a boolean flag where the absence of the flag indicates that
    // the option is off.
    // --------------------------------------------------------------------

    void writeToggle(String name, boolean bool) throws Exception {
        groupStack.push(BooleanTokens.TRUE_TOKEN);
        writeRawText(name);

        if (!bool)
            writeRawChar('0');

        groupStack.pop();
        pendingSpace = true;
    }

    // --------------------------------------------------------------------
    // Helper function for writing boolean flags
    // --------------------------------------------------------------------

    void writeBool(String selector, boolean bool) throws Exception {
        writeControlWithText(selector, bool ? "1" : "0");
    }

    // --------------------------------------------------------------------
    // Writes an open brace followed by a command. This is equal to
    // writeOpenBrace followed by writeControlWord.
    // --------------------------------------------------------------------

    void openGroupWithWord(String name) throws Exception {
        writeOpenBrace();
        writeControlWord(name);
    }

    // --------------------------------------------------------------------
    // Writes a single close brace
    // --------------------------------------------------------------------

    void endGroup() throws Exception {
        writeCloseBrace();
    }

    // --------------------------------------------------------------------
    // Writes an open brace, followed by a command, text and a close
    // brace. If the text is empty, nothing happens
    // --------------------------------------------------------------------

    void writeGroupText(String name, String val) throws Exception {
        if (!Checks.hasText(val)) {
            return;
        }

        groupStack.push(BooleanTokens.TRUE_TOKEN);
        openGroupWithWord(name);
        writeEscaped(val);
        endGroup();
        groupStack.pop();
    }

    // --------------------------------------------------------------------
    // Writes an opening curly brace, followed by a command, followed by
    // a space and an integer value, followed by a closing
    // curly brace.
    // --------------------------------------------------------------------

    void writeDestination(String name, String val) throws Exception {
        writeGroupText(name, val);
    }

    void writeGroupValue(String key, int val) throws Exception {
        groupStack.push(BooleanTokens.TRUE_TOKEN);
        openGroupWithWord(key);
        writeSpace();
        writeInt(val);
        endGroup();
        groupStack.pop();
    }

    // --------------------------------------------------------------------
    // Writes an entry of a stylesheet
    // --------------------------------------------------------------------

    void writeStyleEntry(String key, String text) throws Exception {
        if (!Checks.hasText(text)) {
            return;
        }

        groupStack.push(BooleanTokens.TRUE_TOKEN);
        openGroupWithWord(key);
        writeEscaped(text);
        writeSemicolon();
        endGroup();
        groupStack.pop();
    }

    // --------------------------------------------------------------------
    // Writes an integer to the stream.
    // --------------------------------------------------------------------

    void writeInt(int val) throws Exception {
        if (val == 0) {
            writeRawChar('0');

            return;
        }

        if (val == Integer.MIN_VALUE) {
            writeRawText("");

            return;
        }

        if (val < 0) {
            writeRawChar('-');
            val = -val;
        }

        writeDigits(val);
    }

    // --------------------------------------------------------------------
    // Writes the digits of an integer value
    // --------------------------------------------------------------------

    private void writeDigits(int val) throws Exception {
        if (val != 0) {
            writeDigits(val / 10);
            writeRawChar((char) ('0' + val % 10));
        }
    }

    // --------------------------------------------------------------------
    // Writes a text token.
    // --------------------------------------------------------------------

    void writeText(String text) throws Exception {
        flushSpace();
        writeRawText(text);
    }

    // --------------------------------------------------------------------
    // Writes a text, escaping the control characters if appropriate
    // --------------------------------------------------------------------

    void writeEscaped(String text) throws Exception {
        writeEscapedText(text, false);
    }

    // --------------------------------------------------------------------
    // Writes a text, escaping the control characters if appropriate. An
    // optional fastmode flag can be set to true, which causes the
    // function to ignore all special characters.
    // --------------------------------------------------------------------

    void writeEscapedText(String text, boolean fastmode) throws Exception {
        flushSpace();
        groupStack.push(BooleanTokens.TRUE_TOKEN);

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            SymbolEntry entry = null;

            if (!fastmode && !Character.isLetterOrDigit(ch)) {
                entry = findEscape(ch);
            }

            if (entry != null) {
                writeText(entry.getFont());

                if (entry.isSymbolFont()) {
                    writeSpace();
                }
            } else {
                writeChar(ch);
            }
        }

        groupStack.pop();
    }

    // --------------------------------------------------------------------
    // Writes a character that should be escaped if necessary.
    // --------------------------------------------------------------------

    private void writeChar(char ch) throws Exception {
        flushSpace();

        if (ch < ' ') {
            writeHexChar(ch);
        } else if (ch < 0x80) {
            writeRawChar(ch);
        } else if (ch < 0x100) {
            if (charset.isSingleByte()) {
                writeHexChar((char) (charset.encode(Character.toString(ch))[0] & 0xFF));
            } else {
                byte[] bytes = charset.encode(Character.toString(ch));

                for (int i = 0; i < bytes.length; i++) {
                    writeRawText("\\'");
                    writeHexByte(bytes[i]);
                }
            }
        } else {
            writeControlWithValue("", (short) ch);
            writeSpace();
        }
    }

    // --------------------------------------------------------------------
    // Writes a character in hex form
    // --------------------------------------------------------------------

    void writeHexChar(char ch) throws Exception {
        flushSpace();
        writeRawText("\\'");
        writeHexByte((byte) ch);
    }

    // --------------------------------------------------------------------
    // Writes a byte array in hex form
    // --------------------------------------------------------------------

    void writeBytes(byte[] bytes) throws Exception {
        flushSpace();

        for (int i = 0; i < bytes.length; i++) {
            writeHexByte(bytes[i]);
        }
    }

    // --------------------------------------------------------------------
    // Writes a short value in little endian form.
    // --------------------------------------------------------------------

    void writeShort(short val) throws Exception {
        flushSpace();
        writeHexByte((byte) (val & 0xFF));
        writeHexByte((byte) (val >> 8 & 0xFF));
    }

    // --------------------------------------------------------------------
    // Writes an integer in little endian form
    // --------------------------------------------------------------------

    void writeLittleEndianInt(int val) throws Exception {
        flushSpace();
        writeHexByte((byte) (val & 0xFF));
        writeHexByte((byte) (val >> 8 & 0xFF));
        writeHexByte((byte) (val >> 16 & 0xFF));
        writeHexByte((byte) (val >> 24 & 0xFF));
    }

    // --------------------------------------------------------------------
    // Writes a byte value as two hex digits
    // --------------------------------------------------------------------

    void writeHexByte(byte val) throws Exception {
        writeRawChar(hexDigits[(val & 0xFF) >> 4 & 0xF]);
        writeRawChar(hexDigits[val & 0xFF & 0xF]);
    }

    // --------------------------------------------------------------------
    // Writes a single space character if the pending space flag is set
    // --------------------------------------------------------------------

    private void flushSpace() throws Exception {
        if (pendingSpace) {
            writeSpace();
            pendingSpace = false;
        }
    }

    // --------------------------------------------------------------------
    // Flushes the output stream
    // --------------------------------------------------------------------

    void flush() throws Exception {
        output.flush();
    }

    // --------------------------------------------------------------------
    // Writes a line break if the condition is met
    // --------------------------------------------------------------------

    private void lineBreakIf(boolean condition) throws Exception {
        if (condition == true) {
            lineLength = 0;
            writeRawText("\r\n");
        }
    }

    // --------------------------------------------------------------------
    // Writes the text into the document and increments the line-length
    // counter.
    // --------------------------------------------------------------------

    private void writeRawText(String text) throws Exception {
        lineLength += text.length();

        if (!topIsControl()) {
            wrapLineIfLong();
        }

        output.writeText(text);
    }

    // --------------------------------------------------------------------
    // Writes the raw character and increments the line-length counter
    // --------------------------------------------------------------------

    private void writeRawChar(char ch) throws Exception {
        output.writeChar(ch);

        // Increase length counter

        lineLength += 1;
    }

    // --------------------------------------------------------------------
    // Returns the name for a character entry, or null, if the character
    // does not need to be escaped.
    // --------------------------------------------------------------------

    private static SymbolEntry findEscape(char ch) {
        return (SymbolEntry) escapeMap.get(ch);
    }

    // --------------------------------------------------------------------
    // Returns the target output stream
    // --------------------------------------------------------------------

    RtfWriter getOutput() {
        return output;
    }

    // --------------------------------------------------------------------
    // Sets the target output stream. This also resets the line length
    // counter to zero.
    // --------------------------------------------------------------------

    void setOutput(RtfWriter out) {
        output = out;
        lineLength = 0;
    }

    // --------------------------------------------------------------------
    // Returns true if the writer is currently in a control sequence
    // (it will then output text on the same line)
    // --------------------------------------------------------------------

    private boolean topIsControl() {
        return BooleanTokens.fromToken(groupStack.peek());
    }
}
