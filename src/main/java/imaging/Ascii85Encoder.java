package imaging;

/// <summary>
/// Encodes bytes as ASCII85 text, with optional start and end markers and lines of at most
/// 75 characters. Instances are single-use only.
/// </summary>
class Ascii85Encoder
{

    private boolean closeMarker;
    private long accumulator;
    private int lineLength;
    private byte[] inputBuffer;
    private boolean openMarker;
    private byte[] outputBuffer;
    
    /// <summary>
    /// Create an encoder with the specified marker options.
    /// </summary>
    private Ascii85Encoder(boolean openMarker, boolean closeMarker)
    {
        outputBuffer = new byte[5];
        inputBuffer = new byte[4];
        this.openMarker = openMarker;
        this.closeMarker = closeMarker;
    }
    
    /// <summary>
    /// Encode the specified bytes as an ASCII85 string.
    /// </summary>
    static String encode(byte[] input, boolean openMarker, boolean closeMarker)
    {
        Ascii85Encoder encoder = new Ascii85Encoder(openMarker, closeMarker);
        return encoder.encodeBytes(input);
    }
    
    private String encodeBytes(byte[] input)
    {
        // Store the bytes here.
        StringBuilder encoded = new StringBuilder(input.length * (outputBuffer.length / inputBuffer.length));
        lineLength = 0 /* line length */;
        if( openMarker )
        {
            appendText(encoded, "<~");
        }
        // Reset the accumulator.
        accumulator = 0;
        int count = 0;
        // Put all the input data into the encoder.
        for(byte b : input)
        {
            if( count < inputBuffer.length - 1 )
            {
                // The first three bytes of a group fill the accumulator from the top, shifted by
                // 24, 16 and 8.
                accumulator |= (long)((b & 0xFF) << 24 - count * 8);
                count++;
            }
            else
            {
                accumulator |= (long)(b & 0xFF);
                // Check if we encountered a quad full of zeros.
                if( (accumulator & 0xFFFFFFFFL) == 0 )
                {
                    // No need to perform general calculations, as these bytes are zero.
                    appendChar(encoded, 'z');
                }
                else
                { // encode the full group
                    emitGroup(encoded);
                }
                // Reset the state to allow feeding in another 4 bytes.
                accumulator = 0;
                count = 0;
            }
        }
        // A trailing partial group of n bytes is written as n + 1 characters; its missing bytes
        // stay zero in the accumulator.
        if( count > 0 )
        {
            // ASCII85 coding works with 4 byte segments for conversion, therefore the actual output
            // used is always one byte more than the input, 4 bytes + 1 byte = 5 bytes
            emitDigits(count + 1, encoded);
        }
        if( closeMarker )
        {
            appendText(encoded, "~>");
        }
        // Done encoding, return the string equivalent of the written bytes.
        return encoded.toString();
    }
    
    private void emitGroup(StringBuilder output)
    {
        emitDigits(outputBuffer.length, output);
    }

    private void emitDigits(int outputSize, StringBuilder output)
    {
        // Rewire each byte as ASCII encoding for the output stream.
        for(int i = outputBuffer.length - 1; i >= 0; i--)
        {
            // Base 85 digits are produced from the lowest upward, each offset by 33, so the first
            // array entry holds the highest digit.
            outputBuffer[i] = (byte)((accumulator & 0xFFFFFFFFL) % 85 + 33);
            accumulator = (accumulator & 0xFFFFFFFFL) / 85;
        }
        // Write the encoded data to the ASCII output stream, but only the first (count+1) bytes
        // as specified by the Ascii85 standard.
        for(int i = 0; i < outputSize; i++)
        {
            appendChar(output, (char)(outputBuffer[i] & 0xFF));
        }
    }

    /// <summary>
    /// Append the specified text, starting a new line when it would exceed the line length.
    /// </summary>
    private void appendText(StringBuilder encoding, String text)
    {
        // Markers move to a new line instead of crossing the 75 character limit.
        if( lineLength + text.length() > 75 )
        {
            lineLength = 0;
            TextBuilders.appendIfNotNull(encoding, "\r\n");
        }
        else
        {
            lineLength += text.length();
        }
        TextBuilders.appendIfNotNull(encoding, text);
    }
    
    /// <summary>
    /// Append a single character to the output.
    /// </summary>
    private void appendChar(StringBuilder output, char value)
    {
        output.append(value);
        lineLength++;
        // A line break follows every 75th character.
        if( lineLength >= 75 /* max line length */)
        {
            lineLength = 0;
            TextBuilders.appendIfNotNull(output, "\r\n");
        }
    }

}
