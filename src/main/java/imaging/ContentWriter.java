package imaging;

public class ContentWriter {
    
    /**
     * The stream.
     */
    private ByteSink stream;
    
    private EncryptionKey encryptor;
    
    /**
     * Initializes a new instance of the {@link ContentWriter} class.
     *
     * @param stream The stream.
     */
    public ContentWriter(ByteSink stream) {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }
        
        this.stream = stream;
        // Strings go out as plain literals until setEncryptor is called.
        encryptor = null;
    }
    
    /**
     * Gets the stream.
     *
     */
    public ByteSink getStream() {
        return stream;
    }
    
    /**
     * Flushes the output stream.
     *
     */
    public void flush() throws Exception {
        stream.flush();
    }
    
    /**
     * Writes a byte.
     *
     * @param value The value.
     */
    public void writeByte(byte value) throws Exception {
        stream.writeByte(value);
    }
    
    /**
     * Writes each character of the string as a single byte.
     */
    public void writeRaw(String value) throws Exception {
        for (int i = 0; i < value.length(); i++) {
            // Each char is cut to its low 8 bits, so text outside Latin-1 is written wrong; use
            // writeUtf16String for such text.
            stream.writeByte((byte) value.charAt(i));
        }
    }
    
    /**
     * Writes the value.
     *
     * @param format The format.
     * @param value The value.
     */
    public void writeFormatted(String format, String value) throws Exception {
        writeRaw(StringUtils2.format(format, (Object) value));
    }
    
    /**
     * Writes the value.
     *
     * @param format The format.
     * @param value1 The value.
     * @param value2 The value.
     */
    public void writeFormatted(String format, String value1, String value2)
        throws Exception {
        writeRaw(StringUtils2.format(format, value1, value2));
    }
    
    /**
     * Writes the value.
     *
     * @param format The format.
     * @param value1 The value.
     * @param value2 The value.
     */
    public void writeFormatted(String format, String value1, String value2,
        String value3) throws Exception {
        writeRaw(StringUtils2.format(format, value1, value2, value3));
    }
    
    /**
     * Writes the bytes.
     *
     * @param bytes The bytes.
     * @param offset The offset.
     * @param count The count.
     */
    public void writeBytes(byte[] bytes, int offset, int count)
        throws Exception {
        stream.write(bytes, offset, count);
    }
    
    /**
     * Writes the specified token and a space to the stream.
     *
     * @param token The token.
     */
    public void writeTokenSpaced(String token) throws Exception {
        writeRaw(token);
        writeSpace();
    }
    
    /**
     * Writes the space.
     */
    public void writeSpace() throws Exception {
        writeRaw(" ");
    }
    
    /**
     * Writes the number.
     *
     * @param value The value.
     */
    public void writeFloat(float value) throws Exception {
        writeRaw(formatFloat(value));
    }
    
    /**
     * Writes a new line.
     */
    public void writeNewline() throws Exception {
        writeRaw("\r\n");
    }
    
    /**
     * Writes the specified token and a new line to the stream.
     *
     * @param token The token.
     */
    public void writeTokenLine(String token) throws Exception {
        writeRaw(token);
        writeNewline();
    }
    
    /**
     * Writes the value.
     *
     * @param format The format.
     * @param value The value.
     */
    public void writeFormattedLine(String format, String value)
        throws Exception {
        writeTokenLine(StringUtils2.format(format, value));
    }
    
    /**
     * Writes the value.
     *
     * @param format The format.
     * @param value1 The value.
     * @param value2 The value.
     */
    public void writeFormattedLine(String format, String value1, String value2)
        throws Exception {
        writeTokenLine(StringUtils2.format(format, value1, value2));
    }
    
    /**
     * Begins a pdf dict on the stream.
     */
    public void beginDict() throws Exception {
        writeRaw("<<");
    }
    
    /**
     * Ends a pdf dict on the stream.
     */
    public void endDict() throws Exception {
        writeRaw(">>");
    }
    
    /**
     * Writes the pair with a value.
     *
     * @param key The key.
     * @param value The value.
     */
    public void writeNameValue(String key, String value) throws Exception {
        // Nothing, not even the key, is written for a value without text, so optional entries just
        // drop out.
        if (!Checks.hasText(value)) {
            return;
        }
        
        writeRaw(key);
        writeSpace();
        writeRaw(value);
    }
    
    /**
     * Writes the pair with a boolean value.
     *
     * @param key The key.
     * @param value The value.
     */
    public void writeNameBool(String key, boolean value) throws Exception {
        writeNameValue(key, toBoolString(value));
    }
    
    /**
     * Converts a value to a true/false string.
     *
     * @param value The value.
     * @return The string.
     */
    private static String toBoolString(boolean value) {
        return value ? "true" : "false";
    }
    
    /**
     * Writes the pair with an array of bool values.
     *
     * @param key the key.
     * @param values The values.
     */
    public void writeNameArray(String key, boolean[] values) throws Exception {
        writeRaw(key);
        writeSpace();
        writeBooleanArray(values);
    }
    
    /**
     * Writes the pair with an array of float values.
     *
     * @param key the key.
     * @param coordinates The coordinates.
     */
    public void writeNameArray(String key, float[] coordinates)
        throws Exception {
        writeRaw(key);
        writeSpace();
        writeFloatArray(coordinates);
    }
    
    /**
     * Writes the pair with an array of int values.
     *
     * @param key the key.
     * @param values The values.
     */
    public void writeNameArray(String key, int[] values) throws Exception {
        writeRaw(key);
        writeSpace();
        writeIntArray(values);
    }
    
    /**
     * Writes a text value as a string encoded as utf-16.
     *
     * @param name the key.
     * @param value the value.
     */
    public void writeNameTextLine(String name, String value) throws Exception {
        if (!Checks.hasText(value)) {
            return;
        }
        
        writeRaw(name);
        writeUtf16String(value);
    }
    
    /**
     * Writes a string value in a proper PDF form (escaping the string if
     * needed).
     *
     * @param key the name.
     * @param value the value.
     */
    public void writeNameString(String key, String value, boolean escape)
        throws Exception {
        if (!Checks.hasText(value)) {
            return;
        }
        
        writeRaw(key);
        
        if (encryptor != null) {
            // ASCII encoding gives one byte per char, so the buffer length equals the string
            // length.
            byte[] data = new byte[value.length()];
            ByteCodec.getAscii().encodeInto(value, 0, value.length(),  data,0);
            data = encryptor.encryptBytes(data);
            
            // Encrypted bytes go out as a hex string, which needs no escaping, and the escape flag
            // is ignored.
            writeRaw("<");
            writeRaw(Checks.toHexString(data));
            writeRaw(">");
        }
        else {
            writeRaw("(");
            if (escape) {
                writeLatin1String(value);
            }else {
            writeRaw(value);
            }
            writeRaw(")");
        }
    }
    
    /**
     * Writes a utf16 string.
     *
     * @param value The value.
     */
    public void writeUtf16String(String value) throws Exception {
        if (encryptor != null) {
            // Two bytes per char plus the two-byte FE FF marker; for example "ab" needs 6 bytes.
            byte[] data = new byte[value.length() * 2 + 2];
            
            data[0] = (byte) 0xfe;
            data[1] = (byte) 0xff;
            ByteCodec.getBigEndianUnicode().encodeInto(value, 0, value.length(),  data, 2);
            
            data = encryptor.encryptBytes(data);
            writeRaw("<");
            writeRaw(Checks.toHexString(data));
            writeRaw(">");
        }
        else {
            writeRaw("(");
            
            writeByte((byte) 0xfe); // the BOM
            writeByte((byte) 0xff);
            
            for (int i = 0; i < value.length(); i++) {
                // Each char is written high byte first, and both bytes pass through escaping
                // because either may equal a delimiter byte.
                writeShort((int) value.charAt(i));
            }
            
            writeRaw(")");
        }
    }
    
    /**
     * Writes a box.
     *
     * @param key The key.
     * @param value The value.
     */
    public void writeNameBox(String key, Bounds value) throws Exception {
        writeRaw(key);
        writeSpace();
        writeRaw("[");
        writeFloat(value.getLeft());
        writeSpace();
        writeFloat(value.getTop());
        writeSpace();
        writeFloat(value.getRight());
        writeSpace();
        writeFloat(value.getBottom());
        writeRaw("]");
    }
    
    /**
     * Writes a date value; nothing is written for the empty date.
     */
    public void writeNameDate(String key, DateTimeValue dateUtcCreated)
        throws Exception {
        // Nothing is written for the empty date.
        if (DateTimeValue.areEqual(dateUtcCreated,
            DateTimeValue.MIN_VALUE)) {
            return;
        }
        
        writeNameString(key, StringUtils2.format("D:{0}",
            NumberFormat2.formatCompactZoned(dateUtcCreated)), true);
    }
    
    /**
     * Writes a name that's an integer.
     *
     * @param key The name.
     * @param value The value.
     */
    public void writeNameInt(String key, int value) throws Exception {
        writeNameValue(key, NumberFormat2.intToString(value));
    }
    
    /**
     * Writes a name that's an float.
     *
     * @param key The name.
     * @param value The value.
     */
    public void writeNameFloat(String key, float value) throws Exception {
        writeNameValue(key, formatFloat(value));
    }
    
    /**
     * Writes an array of number containing the matrix's values.
     *
     * @param key the name.
     * @param value the matrix.
     */
    public void writeNameMatrix(String key, Matrix value) throws Exception {
        writeRaw(key);
        writeSpace();
        writeRaw("[");
        writeMatrixValues(value);
        writeRaw("]");
    }

    /**
     * Writes a dictionary entry: the key, a space and the value in its own written form.
     */
    public void writeEntry(String key, String value) throws Exception {
        writeNameValue(key, value);
    }

    public void writeEntry(String key, int value) throws Exception {
        writeNameInt(key, value);
    }

    public void writeEntry(String key, boolean value) throws Exception {
        writeNameBool(key, value);
    }

    public void writeEntry(String key, float[] values) throws Exception {
        writeNameArray(key, values);
    }

    public void writeEntry(String key, int[] values) throws Exception {
        writeNameArray(key, values);
    }

    public void writeEntry(String key, boolean[] values) throws Exception {
        writeNameArray(key, values);
    }

    public void writeEntry(String key, Bounds value) throws Exception {
        writeNameBox(key, value);
    }

    /**
     * Writes a box entry [left top right bottom] of an integer rectangle.
     */
    public void writeEntry(String key, Rect value) throws Exception {
        writeRaw(key);
        writeFormatted(" [{0} {1} ", NumberFormat2.intToString(value.getLeft()), NumberFormat2.intToString(value.getTop()));
        writeFormatted("{0} {1}]", NumberFormat2.intToString(value.getRight()), NumberFormat2.intToString(value.getBottom()));
    }
    
    /**
     * Write bytes as a hex string.
     *
     * @param bytes The bytes.
     */
    public void writeHexString(byte[] bytes) throws Exception {
        writeRaw("<");
        writeRaw(Checks.toHexString(bytes));
        writeRaw(">");
    }
    
    /**
     * Writes each character of the string as a single byte while escaping
     * special characters.
     *
     * @param value the string to be written.
     */
    public void writeLatin1String(String value) throws Exception {
        for (int i = 0; i < value.length(); i++) {
            writeEscapedByte((byte) value.charAt(i));
        }
    }
    
    /**
     * Writes a short value.
     *
     * @param num The number.
     */
    public void writeShort(int num) throws Exception {
        writeEscapedByte((byte) (num >> 8));
        writeEscapedByte((byte) (num));
    }
    
    /**
     * Writes a byte after escaping it when needed.
     *
     * @param value the byte.
     */
    public void writeEscapedByte(byte value) throws Exception {
        // Parentheses and backslash would end or corrupt a literal string, so a backslash goes
        // before them; a CR is written as the octal escape \015 so it is not turned into a
        // different line ending when read.
        switch (value) {
            case 40: // '('
            case 41: // ')'
            case 92: // '\\'
                writeByte((byte) 92);
                writeByte(value);
                break;
            case 13: // '\r'
                writeRaw("\\015");
                break;
            default:
                writeByte(value);
                break;
        }
    }
    
    /**
     * Writes an array of bool values.
     *
     * @param values The values.
     */
    public void writeBooleanArray(boolean[] values) throws Exception {
        writeRaw("[");
        
        for (int i = 0; i < values.length; i++) {
            writeRaw(toBoolString(values[i]));
            
            if (i < values.length - 1) {
                writeSpace();
            }
        }
        
        writeRaw("]");
    }
    
    /**
     * Writes an array of float values.
     *
     * @param coordinates The coordinates.
     */
    public void writeFloatArray(float[] coordinates) throws Exception {
        writeRaw("[");
        
        for (int i = 0; i < coordinates.length; i++) {
            writeFloat(coordinates[i]);
            
            if (i < coordinates.length - 1) {
                writeSpace();
            }
        }
        
        writeRaw("]");
    }
    
    /**
     * Writes an array of int values.
     *
     * @param values The values.
     */
    public void writeIntArray(int[] values) throws Exception {
        writeRaw("[");
        for (int i = 0; i < values.length; i++) {
            writeRaw(NumberFormat2.intToString(values[i]));
            if (i < values.length - 1) {
                writeSpace();
            }
        }
        
        writeRaw("]");
    }
    
    /**
     * Writes the six matrix values.
     *
     * @param value the matrix.
     */
    public void writeMatrixValues(Matrix value) throws Exception {
        writeFloat(value.getM11());
        writeSpace();
        writeFloat(value.getM12());
        writeSpace();
        writeFloat(value.getM21());
        writeSpace();
        writeFloat(value.getM22());
        writeSpace();
        writeFloat(value.getOffsetX());
        writeSpace();
        writeFloat(value.getOffsetY());
    }
    
    /**
     * Sets the encryptor used on strings written through this writer.
     */
    void setEncryptor(EncryptionKey value) {
        encryptor = value;
    }
    
    static String toRgbString(ArgbColor value) {
        return StringUtils2.format("{0} {1} {2}", formatFloat(value.red() / 255f),
            formatFloat(value.green() / 255f), formatFloat(value.blue() / 255f));
    }
    
    static String toGrayString(ArgbColor color) {
        // Weighted sum 0.3R + 0.59G + 0.11B scaled to 0..1; white gives 1.0 and pure red gives
        // 0.3.
        double value = ((0.3 * color.red()) + (0.59 * color.green())
            + (0.11 * color.blue())) / 255.0;
        
        return StringUtils2.format("{0}", formatFloat((float) value));
    }
    
    static String toCmykString(ArgbColor color) {
        byte[] cmyk = ArgbColor
            .rgbToCmyk((byte) color.red(), (byte) color.green(), (byte) color.blue());
        
        // The & 0xFF turns signed bytes back into 0..255 before dividing by 255.
        return StringUtils2.format("{0} {1} {2} {3}", formatFloat((cmyk[0] & 0xFF) / 255f),
            formatFloat((cmyk[1] & 0xFF) / 255f), formatFloat((cmyk[2] & 0xFF) / 255f),
            formatFloat((cmyk[3] & 0xFF) / 255f));
    }
    
    /**
     * Converts a float to a string.
     *
     * @param value The value.
     * @return The string.
     */
    static String formatFloat(float value) {
        return NumberFormat2.formatFloat(value);
    }
    
    /**
     * Gives the smallest whole divisor that brings the larger dimension down to short range; for
     * example 40000 gives 2 and 100 gives 1.
     */
    static int computeScale(float width, float height) {
        float value = Math.max(Math.abs(width), Math.abs(height));
        return (int) (value / Short.MAX_VALUE) + 1;
    }
}
