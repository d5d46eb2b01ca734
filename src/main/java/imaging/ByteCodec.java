package imaging;

import java.util.Objects;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.TreeMap;

public class ByteCodec
    {
        private CodePageInfo info;
        private Charset charset = null;
        private EncoderFallback fallback;

        private static HashMap cache = new HashMap();
        private static Object cacheLock = new Object();


        private static ByteCodec ascii;
        private static ByteCodec utf7;
        private static ByteCodec utf8;
        private static ByteCodec utf32;
        private static ByteCodec unicode;

        private static ByteCodec bigEndianUnicode;

        public static ByteCodec getAscii()
        {
            // The singleton is created lazily without synchronization. Concurrent first calls may
            // each build an instance, and any of them may be the one returned.
            if (ascii == null)
                ascii = new ByteCodec(CodePageInfo.ASCII);
            return ascii;
        }

        public static ByteCodec getUtf7()
        {
            if (utf7 == null)
                utf7 = new ByteCodec(CodePageInfo.UTF7);

            return utf7;
        }

        public static ByteCodec getUtf8()
        {
            if (utf8 == null)
                utf8 = new ByteCodec(CodePageInfo.UTF8);

            return utf8;
        }

        public static ByteCodec getUnicode()
        {
            if (unicode == null)
                unicode = new ByteCodec(CodePageInfo.UNICODE);

            return unicode;
        }

        public static ByteCodec getUtf32()
        {
            if (utf32 == null)
                utf32 = new ByteCodec(CodePageInfo.UTF32);

            return utf32;
        }

        public static ByteCodec getBigEndianUnicode()
        {
            if (bigEndianUnicode == null)
                bigEndianUnicode = new ByteCodec(CodePageInfo.BIG_ENDIAN_UNICODE);

            return bigEndianUnicode;
        }

        protected ByteCodec(CodePageInfo info)
        {
            // UTF-7 is not a built-in Java charset; it is provided separately
            // (see getCharset), so it is kept even though Java does not report
            // it as supported. Any other unsupported charset falls back to UTF-8.
            if (info.codePage == 65000 || Charset.isSupported(info.charsetName))
            {
                this.info = info;
            }
            else
            {
                this.info = CodePageInfo.UTF8;
            }
        }

        //####################################################################////
        // Encodings that allow ByteOrder parameter, e.g., UTF-32 and UTF-16
        //


        /// <summary>
        /// Yields a ByteCoder for UTF-16
        /// </summary>
        /// <param name="bigEndian">Specifies the use of Big Endian, otherwise
        /// Little Endian is assumed</param>
        /// <param name="byteOrderMark">Currently ignored</param>
        /// <returns>A ByteCoder capable of encoding and decoding UTF-16</returns>
        public static ByteCodec getUnicodeByOrder(boolean bigEndian, boolean byteOrderMark)
        {
            if (bigEndian)
                return getBigEndianUnicode();
            return getUnicode();
        }

        /// <summary>
        /// Yields a ByteCoder for UTF-32
        /// </summary>
        /// <param name="bigEndian">Specifies the use of Big Endian, otherwise
        /// Little Endian is assumed</param>
        /// <param name="byteOrderMark">Currently ignored</param>
        /// <returns>A ByteCoder capable of encoding and decoding UTF-32</returns>
        public static ByteCodec getUtf32ByOrder(boolean bigEndian, boolean byteOrderMark)
        {
            // The big-endian UTF-32 codec is a new instance on every call. It is neither a shared
            // singleton nor taken from the fromCodePage cache.
            if (bigEndian)
                return new ByteCodec(CodePageInfo.UTF32BE);
            return getUtf32();
        }

        /// <summary>
        /// Returns the ByteCoder that backs the given codepage
        /// </summary>
        /// <param name="codePage">A supported code page identifier</param>
        /// <returns>A ByteCoder capable of encoding and decoding using the
        /// specified code page</returns>
        public static ByteCodec fromCodePage(int codePage)
        {
            // valid range is 0..0xffff
            if (codePage < 0 || codePage > 0xffff)
                throw new IllegalArgumentException("Valid values are between 0 and 65535, inclusive.\n" +
                        "Parameter name: codepage");

            ByteCodec codec = null;
            synchronized (cacheLock)
            {
                // This first lookup only needs the lock for the read. The block below looks again
                // under the lock because another thread may have filled the entry in between.
                codec = (ByteCodec)cache.get(codePage);
            }
            if (codec == null)
            {
                synchronized (cacheLock)
                {
                    // look again
                    codec = (ByteCodec)cache.get(codePage);
                    // create if necessary
                    if (codec == null)
                    {
                        switch (codePage)
                        {
                            case 1200:
                                codec = ByteCodec.getUnicode();
                                break;
                            case 1201:
                                codec = ByteCodec.getBigEndianUnicode();
                                break;
                            case 20127:
                                codec = ByteCodec.getAscii();
                                break;
                            case 65000:
                                codec = ByteCodec.getUtf7();
                                break;
                            case 65001:
                                codec = ByteCodec.getUtf8();
                                break;
                            default:
                                // Code pages outside the five special cases resolve through
                                // byCodePage. Where several enum entries share a number, the last
                                // one registered wins. For example, 936 maps to GBK_2 and 950 maps
                                // to Big5_2.
                                CodePageInfo info = byCodePage.get(codePage);
                                if (info != null)
                                {
                                    codec = new ByteCodec(info);
                                }
                                else
                                {
                                    // An unknown code page number within 0..65535 does not throw.
                                    // It yields the UTF-16 little-endian codec, and that codec is
                                    // cached under the requested number. So
                                    // fromCodePage(1234).getCodePage() returns 1200, not 1234.
                                    codec = ByteCodec.getUnicode();
                                }
                                break;
                        }
                        cache.put(codePage, codec);
                    }
                }
            }
            return codec;
        }

        /**
         * Returns a copy of itself.
         * 
         * @return a new copy of itself
         */
        public ByteCodec copy()
        {
            // The copy starts without the fallback and without the resolved charset, so
            // setFallback must be called again if one is needed.
            return new ByteCodec(this.info);
        }

        /// <summary>
        /// Locates a ByteCoder using the web name (or, failing that, the Java
        /// charset name) of the encoding
        /// </summary>
        /// <param name="codePageName">The encoding to search for</param>
        /// <returns>A ByteCoder instance for the encoding</returns>
        public static ByteCodec fromWebName(String codePageName)
        {
            if (codePageName == null || codePageName.length() <= 0)
                throw new IllegalArgumentException("The argument cannot be null or empty string.\r\n" +
                        "Parameter name: codePageName");

            // Web names are tried first, then Java charset names. Both maps ignore case.
            CodePageInfo info = byWebName.get(codePageName);
            if (info == null)
                info = byBodyName.get(codePageName);
            if (info == null)
            {
                throw new IllegalArgumentException(StringUtils2.format(
                        "'{0}' is not a supported encoding name.\r\nParameter name: codePageName",
                        new Object[]{codePageName}));
            }
            // check the charset name against those supported by Java (UTF-7 is
            // provided separately). If an unsupported encoding is expressed,
            // we go ahead and quietly assume UTF-8 instead.
            if (info.codePage == 65000 || Charset.isSupported(info.charsetName))
            {
                // Resolving through the code page means a shared number can return a different
                // entry than the one the name matched. For example, "gb2312" finds GB2312_2, but
                // code page 936 returns the GBK_2 codec.
                return fromInfo(info);
            }
            else
            {
                return ByteCodec.getUtf8();
            }
        }

        /// <summary>
        /// Looks up the desired ByteCoder using the Body or Java name of the
        /// encoding (e.g., us-ascii)
        /// </summary>
        /// <param name="charsetName">The java charset name</param>
        /// <returns>A working ByteCoder instance</returns>
        public static ByteCodec fromBodyName(String charsetName)
        {
            if (charsetName == null || charsetName.length() <= 0)
                throw new IllegalArgumentException("The argument cannot be null or empty string.\r\n" +
                    "Parameter name: charsetName");

            // Here the Java charset names are tried before the web names, the reverse of
            // fromWebName. Unlike fromWebName, an encoding the JVM lacks is not swapped for UTF-8
            // here.
            CodePageInfo info = byBodyName.get(charsetName);
            if (info == null)
            {
                info = byWebName.get(charsetName);
            }
            if (info != null)
            {
                return fromInfo(info);
            }
            else
            {
                throw new IllegalArgumentException(StringUtils2.format(
                        "'{0}' is not a supported encoding name.\r\nParameter name: charsetName",
                        new Object[]{charsetName}));
            }
        }

        private static ByteCodec fromInfo(CodePageInfo info)
        {
            return fromCodePage(info.codePage);
        }

        public int getCodePage()
        {
            return info.codePage;
        }

        public String getHeaderName()
        {
            return info.headerName;
        }

        public String getWebName()
        {
            return info.webName;
        }

        /// <summary>
        /// Yields a TextDecoder instance capable of converting encoded bytes
        /// into characters.
        /// </summary>
        /// <returns>A TextDecoder wrapping a decoder for this encoding.</returns>
        public TextDecoder getDecoder()
        {
            return new TextDecoder(createDecoder());
        }

        /// <summary>
        /// Yields a TextEncoder instance capable of converting characters
        /// into encoded bytes.
        /// </summary>
        /// <returns>A TextEncoder wrapping an encoder for this encoding.</returns>
        public TextEncoder getEncoder()
        {
            return new TextEncoder(createEncoder());
        }

        /// <summary>
        /// Determines the maximum number of characters that a given number of
        /// bytes might produce when decoded.
        /// </summary>
        /// <param name="byteCount">The number of bytes to be decoded</param>
        /// <returns>The maximum number of characters produced.</returns>
        public int getMaxCharCount(int byteCount)
        {
            // The float product is truncated toward zero. For example, 10 bytes with 1.0 chars per
            // byte gives 10.
            return (int)(byteCount * this.createDecoder().maxCharsPerByte());
        }

        /// <summary>
        /// Determines the maximum number of bytes that a given number of characters
        /// might consume when encoded. The implementation of this method
        /// assumes these are all new, non-padded, instances.
        /// </summary>
        /// <param name="charCount">The number of characters to be encoded</param>
        /// <returns>The maximum number of bytes needed for efficient encoding.</returns>
        public int getMaxByteCount(int charCount)
        {
            // The float product is truncated toward zero. For example, UTF-8 at 3.0 bytes per char
            // gives 12 bytes for 4 chars. A fallback-wrapped encoder reports its own maximum.
            return (int)(charCount * this.createEncoder().maxBytesPerChar());
        }

        /// <summary>
        /// Calling this on an encoded stream will produce to the characters that
        /// mark this as an encoded stream, such as a Byte Order Mark or the like.
        /// </summary>
        /// <returns>
        /// An array of bytes that mark this, as an example, as a UTF-8 encoded
        /// stream.
        /// </returns>
        public byte[] getPreamble()
        {
            byte[] preamble = null;
            // The switch is on the enum constant, so only these five encodings have a byte order
            // mark. Every other encoding, including UTF-7 and ASCII, returns the shared empty
            // array. Callers must not modify any of the returned arrays, since they are shared
            // statics.
            switch (info)
            {
                case UNICODE:
                    preamble = unicodePreamble;
                    break;
                case BIG_ENDIAN_UNICODE:
                    preamble = bigEndianPreamble;
                    break;
                case UTF8:
                    preamble = utf8Preamble;
                    break;
                case UTF32:
                    preamble = utf32Preamble;
                    break;
                case UTF32BE:
                    preamble = utf32BePreamble;
                    break;
                default:
                    preamble = emptyBytes;
                    break;
            }
            return preamble;
        }




        /// <summary>
        /// Converts a portion of the input string into the output buffer
        /// </summary>
        /// <param name="str">The input string to convert</param>
        /// <param name="strOffset">The offset to begin converting from</param>
        /// <param name="strCount">The number of characters to be converted</param>
        /// <param name="buffer">The output buffer</param>
        /// <param name="bufferOffset">The offset to begin writing to</param>
        /// <returns>The number of bytes written into the buffer</returns>
        public int encodeInto(String str, int strOffset, int strCount, byte[] buffer, int bufferOffset)
        {
            // The third argument is an end index, not a length, so the range is
            // strOffset..strOffset+strCount.
            CharBuffer cb = CharBuffer.wrap(str, strOffset, strOffset + strCount);
            ByteBuffer b = this.getCharset().encode(cb);
            int written = b.remaining();
            // buffer must have at least written bytes free from bufferOffset; otherwise get throws
            // and nothing is copied.
            b.get(buffer, bufferOffset, written);
            return written;
        }


        /// <summary>
        /// Encodes the string provided into a byte array
        /// </summary>
        /// <param name="str">The string to encode</param>
        /// <returns>A byte array representation of the input string</returns>
        public byte[] encode(String str)
        {
            // Charset.encode replaces malformed and unmappable input with the charset's default
            // replacement. The fallback and encoder settings of this codec are not used here.
            ByteBuffer converted = this.getCharset().encode(str);
            return this.toByteArray(converted);
        }


        /// <summary>
        /// Encodes the input character array into a byte array
        /// </summary>
        /// <param name="chrs">The source character array</param>
        /// <returns>A byte array representing the encoded characters</returns>
        public byte[] encode(char[] chrs)
        {
            CharBuffer cb = CharBuffer.wrap(chrs);
            ByteBuffer bb = this.getCharset().encode(cb);
            return this.toByteArray(bb);
        }

        /// <summary>
        /// Encodes a portion of the input character array into a byte array
        /// </summary>
        /// <param name="chrs">The source character array</param>
        /// <param name="offset">The offset within the array to begin coding from</param>
        /// <param name="count">The number of characters to code</param>
        /// <returns>A byte array representing the encoded string</returns>
        public byte[] encode(char[] chrs, int offset, int count)
        {
            // Here offset and count form a start and a length, unlike the end index used in
            // encodeInto.
            CharBuffer cb = CharBuffer.wrap(chrs, offset, count);
            ByteBuffer bb = this.getCharset().encode(cb);
            return this.toByteArray(bb);
        }

        /**
         * right-sizes the given buffer, copying the remaining bytes into a new
         * array where the backing array is larger than needed.
         */
        private byte[] toByteArray(ByteBuffer bb)
        {
            // The backing array is read from index 0. That is correct for the heap buffers
            // returned by Charset.encode, whose content starts at the array's beginning.
            byte[] arr = bb.array();
            int len = bb.remaining();
            // When the backing array already has exactly the encoded length, it is returned as-is
            // without a copy.
            if (len == arr.length)
                return arr;
            byte[] newArray = new byte[len];
            System.arraycopy(arr, 0, newArray, 0, len);
            return newArray;
        }


        /// <summary>
        /// Decodes the given byte array into a string
        /// </summary>
        /// <param name="bytes">The source bytes, in the given encoding</param>
        /// <returns>An unencoded UCS2 (Java) string representation of the input</returns>
        public String decode(byte[] bytes)
        {
            return decode(bytes, 0, bytes.length);
        }

        /// <summary>
        /// Decodes the given portion of the byte array into a string
        /// </summary>
        /// <param name="bytes">The source bytes, in the given encoding</param>
        /// <param name="index">The offset into the array, where coding begins</param>
        /// <param name="count">The number of bytes to be coded</param>
        /// <returns>An unencoded UCS2 (Java) string representation of the input</returns>
        public String decode(byte[] bytes, int index, int count)
        {
            // check the bounds before moving on
            Objects.checkFromIndexSize(index, count, bytes.length);

            // An empty range returns early, but only after the bounds check, so bad indexes still
            // throw for count 0.
            if (count == 0)
                return "";

            // Capacity equals the byte count, which assumes at most one char per byte. Decoding
            // stops quietly when the buffer fills, and the string holds only what was written.
            CharBuffer chrs = CharBuffer.allocate(count);
            decodeInto(bytes, index, count, chrs);
            return chrs.toString();
        }

        /// <summary>
        /// Decodes the given byte array into a character array
        /// </summary>
        /// <param name="bytes">The bytes to be decoded</param>
        /// <returns>A character array representing the decoded byte array</returns>
        public char[] decodeChars(byte[] bytes)
        {
            return decodeChars(bytes, 0, bytes.length);
        }

        /// <summary>
        /// Decodes the given byte array into a character array
        /// </summary>
        /// <param name="bytes">The bytes to be decoded</param>
        /// <param name="byteOffset">The offset in the byte array,
        /// where coding begins</param>
        /// <param name="byteCount">The number of bytes to code</param>
        /// <returns>A character array representing the decoded byte array</returns>
        public char[] decodeChars(byte[] bytes, int byteOffset, int byteCount)
        {
            // validate the inputs first
            Objects.checkFromIndexSize(byteOffset, byteCount, bytes.length);

            // Every empty result shares this one array.
            if (byteCount == 0)
                return ByteCodec.emptyChars;

            // allocate where the result will live
            CharBuffer cb = CharBuffer.allocate(byteCount);
            decodeInto(bytes, byteOffset, byteCount, cb);

            // After the flip in decodeInto, limit() is the number of chars actually decoded. That
            // can be fewer than byteCount, for example about half of it for UTF-16.
            char[] chrs = new char[cb.limit()];
            cb.get(chrs);

            // return the converted characters
            return chrs;
        }

        /// <summary>
        /// Completes the conversion of the byte stream into an array of characters
        /// </summary>
        /// <param name="bytes">The bytes to convert into characters</param>
        /// <param name="chars">The output array of characters</param>
        /// <returns>The position in the byte array after converting</returns>
        public int decode(byte[] bytes, char[] chars)
        {
            // The decoder writes into chars directly through the wrapper. Slots past the decoded
            // length keep their old contents, and the caller must take the length from the
            // returned byte position.
            CharBuffer cb = CharBuffer.wrap(chars);
            // Output is bounded by chars.length; any input that does not fit is left unconsumed.
            return decodeInto(bytes, 0, bytes.length, cb);
        }

        /**
         * The work horse method behind the different flavors of the decoding
         * method.
         * 
         * @return the position in the byte array after decoding
         */
        private int decodeInto(byte[] bytes, int byteOffset, int byteCount, CharBuffer cb)
        {
            ByteBuffer bb = ByteBuffer.wrap(bytes, byteOffset, byteCount);

            CharsetDecoder cd = createDecoder();
            cd.reset();

            // For UTF-16 (code page 1200), malformed byte pairs are replaced
            // with the decoder's replacement and decoding continues, rather
            // than stopping at the damage.
            if (this.getCodePageId() == 1200) // unicode
            {
                // decode as much as we can, as long as there's input left
                // and space in the return buffer
                while (bb.remaining() > 0 && cb.remaining() > 0)
                {
                    // endOfInput is false, so a trailing odd byte is left in bb as underflow
                    // instead of being reported as malformed.
                    CoderResult cr = cd.decode(bb, cb, false);
                    // overflow means that the output buffer is full
                    if (cr.isOverflow())
                    {
                        break;
                    }

                    // on underflow, swallow a byte pair and write out the
                    // replacement if possible, then keep going
                    if (cr.isUnderflow())
                    {
                        // only replace if there are 2 bytes left and room
                        // in the output, otherwise just bail
                        if (bb.remaining() > 1 && cb.remaining() > 0)
                        {
                            bb.get();
                            bb.get();

                            // write out the illegal character
                            cb.put(cd.replacement());
                            continue;
                        }
                        break;
                    }

                    // in the case of an input buffer with an invalid
                    // byte, skip two bytes.
                    if (bb.remaining() > 1 && cb.remaining() > 0)
                    {
                        // in this case, just skip the two malformed
                        // bytes and substitute the replacement
                        bb.get();
                        bb.get();
                        cb.put(cd.replacement());
                    }

                }
            }
            else
            {
                // decode as much as we can, as long as there's input left
                // and space in the return buffer
                while (bb.remaining() > 0 && cb.remaining() > 0)
                {
                    CoderResult cr = cd.decode(bb, cb, false);

                    // underflow implies we've used up all the source buffer
                    if (cr.isUnderflow())
                    {
                        break;
                    }

                    // overflow means that the output buffer is full
                    if (cr.isOverflow())
                    {
                        break;
                    }

                    // encountering either malformed or unmappable means we
                    // need to copy that exact length back into the return
                    // char array so that the low byte will display properly.
                    assert cr.isMalformed() || cr.isUnmappable();

                    // length of bad data...
                    int len = cr.length();

                    // now loop through '{len}' bytes, casting them
                    // to the bottom byte of a char and placing them
                    // back into the output char buffer.
                    while (len > 0 && cb.remaining() > 0)
                    {
                        byte b = bb.get();
                        cb.put((char)(b & 0xff));
                        len--;
                    }
                }
            }
            // The flip makes cb readable from 0 to the number of chars written. The callers rely
            // on limit() for the result length, and toString() depends on it too.
            cb.flip();
            // The value is an absolute index into bytes, not a count, because wrap starts the
            // position at byteOffset. For example, offset 10 with 6 bytes fully consumed returns
            // 16.
            return bb.position();
        }




        /// <summary>
        /// Determines if the encoding uses at most one byte per character.
        /// </summary>
        /// <returns>true if at most one byte is used per character</returns>
        public boolean isSingleByte()
        {
            CharsetEncoder ce = createEncoder();
            try
            {
                return ce.maxBytesPerChar() <= 1.0f;
            }
            catch (Exception ex)
            {
                return false;
            }
        }

        /**
         * Creates a CharsetDecoder for this encoding that reports
         * malformed/unmappable input.
         */
        private CharsetDecoder createDecoder()
        {
            CharsetDecoder decoder;
            decoder = CharsetPool.borrowDecoder(this.getCharset());
            // REPORT is required so that decodeInto sees malformed and unmappable results and can
            // apply its own recovery. With REPLACE or IGNORE those branches would never run.
            decoder.onMalformedInput(CodingErrorAction.REPORT);
            decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
            return decoder;
        }

        /**
         * Creates a CharsetEncoder for this encoding. Without a fallback,
         * malformed/unmappable characters are replaced; with a fallback, the
         * encoder is wrapped so that the fallback handles them.
         */
        private CharsetEncoder createEncoder()
        {
            CharsetEncoder encoder;
            // Without a fallback, bad input becomes the encoder's replacement bytes. With a
            // fallback, the wrapper decides what to emit, and the error actions here do not apply.
            if (fallback == null)
            {
                encoder = CharsetPool.borrowEncoder(this.getCharset());
                encoder.onMalformedInput(CodingErrorAction.REPLACE);
                encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
            }
            else
            {
                // with a source fallback, the CodingErrorAction argument is
                // ignored
                CharsetEncoder ae = CharsetPool.borrowEncoder(this.getCharset());
                encoder = new FallbackEncoder(ae, this.fallback);
            }
            return encoder;
        }

        /**
         * <summary>
         * Assigns the EncoderFallback.
         * 
         * Null has the effect of using the default EncoderFallback (single
         * character substitution)
         * </summary>
         * @param fallback 
         */
        public void setFallback(EncoderFallback fallback)
        {
            this.fallback = fallback;
        }

        public int getCodePageId()
        {
            return this.info.codePage;
        }

        /**
         * Returns the charset for this encoding, resolving and caching it on
         * first use.
         * @return the charset
         */
        public Charset getCharset()
        {
            // The charset is resolved once per instance and then reused by every encode, decode
            // and encoder or decoder borrow.
            if (charset != null)
                return charset;

            // UTF-7 is matched by name and supplied by Utf7CharsetProvider, because
            // Charset.forName is not used for it.
            if (info.charsetName.equalsIgnoreCase(CodePageInfo.UTF7.charsetName))
            {
                charset = new Utf7CharsetProvider().charsetForName(info.charsetName);
            }
            else if (Charset.isSupported(info.charsetName))
            {
                charset = Charset.forName(info.charsetName);
            }
            else
            { // fallback to UTF-8 since that should always be present
                // info is rewritten as well, so afterward getCodePage, getWebName and toString all
                // report UTF-8, not the encoding that was asked for.
                info = CodePageInfo.UTF8;
                charset = Charset.forName(CodePageInfo.UTF8.charsetName);
            }
            return charset;
        }

        @Override
        public String toString()
        {
            return this.info.webName;
        }

        public static Charset toCharset(ByteCodec bc)
        {
            // A null codec maps to a null charset instead of throwing.
            if (bc == null)
                return null;
            return bc.getCharset();
        }

        public static ByteCodec fromCharset(Charset cs)
        {
            // The lookup uses the charset's display name, so a charset whose name is in neither
            // map causes fromBodyName to throw IllegalArgumentException.
            return ByteCodec.fromBodyName(cs.displayName());
        }

        //**********************************************************************////
        // Internals and Globals
        //

        protected static final byte[] utf8Preamble =
            {
                (byte)0xef, (byte)0xbb, (byte)0xbf
            };

        protected static final byte[] unicodePreamble =
            {
                (byte)0xff, (byte)0xfe
            };

        protected static final byte[] bigEndianPreamble =
            {
                (byte)0xfe, (byte)0xff
            };


        protected static final byte[] utf32Preamble =
            {
                (byte)0xff, (byte)0xfe, 0, 0
            };

        protected static final byte[] utf32BePreamble =
            {
                0, 0, (byte)0xfe, (byte)0xff
            };

        protected static final byte[] emptyBytes = new byte[0];

        private static final HashMap<Integer, CodePageInfo> byCodePage =
               new HashMap<Integer, CodePageInfo>();
        /**
         * Name lookups ignore case, so "UTF-8" and "utf-8" find the same entry.
         */
        private static final TreeMap<String, CodePageInfo> byWebName =
               new TreeMap<String, CodePageInfo>(String.CASE_INSENSITIVE_ORDER);
        private static final TreeMap<String, CodePageInfo> byBodyName =
               new TreeMap<String, CodePageInfo>(String.CASE_INSENSITIVE_ORDER);

        private static final char[] emptyChars = new char[0];

        static
        {
            // Registration follows enum order, and a later entry replaces an earlier one with the
            // same key. For example, the web name "iso-2022-jp" ends up as ISO_2022_JP2, the
            // charset name "x-mswin-936" as GBK, and "ISO-8859-8" as ISO_8859_8_i.
            for (CodePageInfo info : CodePageInfo.values())
            {
                byCodePage.put(info.codePage, info);
                byWebName.put(info.webName, info);
                byBodyName.put(info.charsetName, info);
            }
        }

        /// <summary>
        /// A rather large mapping of code pages, codes, and names for working
        /// with a potentially locale specific expression of encoding.
        /// </summary>
        protected enum CodePageInfo
        {
            ASCII(20127, "us-ascii", "US-ASCII", "us-ascii"),
            UTF7(65000, "utf-7", "UTF-7", "utf-7"),
            UTF8(65001, "utf-8", "UTF-8", "utf-8"),
            UNICODE(1200, "utf-16", "UTF-16LE", "utf-16"),
            BIG_ENDIAN_UNICODE(1201, "unicodeFFFE", "UTF-16BE", "unicodeFFFE"),
            UTF32(12000, "utf-32", "UTF-32LE", "utf-32le"),
            UTF32BE(12001, "utf-32be", "UTF-32BE", "utf-32be"),
            ISO_8859_1(28591, "iso-8859-1", "ISO-8859-1", "iso-8859-1"),
            ISO_8859_2(28592, "iso-8859-2", "ISO-8859-2", "iso-8859-2"),
            ISO_8859_3(28593, "iso-8859-3", "ISO-8859-3", "iso-8859-3"),
            ISO_8859_4(28594, "iso-8859-4", "ISO-8859-4", "iso-8859-4"),
            ISO_8859_5(28595, "iso-8859-5", "ISO-8859-5", "iso-8859-5"),
            ISO_8859_6(28596, "iso-8859-6", "ISO-8859-6", "iso-8859-6"),
            ISO_8859_7(28597, "iso-8859-7", "ISO-8859-7", "iso-8859-7"),
            ISO_8859_8(28598, "iso-8859-8", "ISO-8859-8", "iso-8859-8"),
            ISO_8859_8_i(38598, "iso-8859-8-i", "ISO-8859-8", "iso-8859-8-i"),
            ISO_8859_9(28599, "iso-8859-9", "ISO-8859-9", "iso-8859-9"),
            ISO_8859_13(28603, "iso-8859-13", "ISO-8859-13", "iso-8859-13"),
            ISO_8859_15(28605, "iso-8859-15", "ISO-8859-15", "iso-8859-15"),
            IBM866(866, "cp866", "IBM866", "cp866"),
            KOI8_R(20866, "koi8-r", "KOI8-R", "koi8-r"),
            KOI8_U(21866, "koi8-u", "KOI8-U", "koi8-u"),
            WINDOWS_1250(1250, "windows-1250", "windows-1250", "windows-1250"),
            WINDOWS_1251(1251, "windows-1251", "windows-1251", "windows-1251"),
            WINDOWS_1252(1252, "Windows-1252", "windows-1252", "Windows-1252"),
            WINDOWS_1253(1253, "windows-1253", "windows-1253", "windows-1253"),
            WINDOWS_1254(1254, "windows-1254", "windows-1254", "windows-1254"),
            WINDOWS_1255(1255, "windows-1255", "windows-1255", "windows-1255"),
            WINDOWS_1256(1256, "windows-1256", "windows-1256", "windows-1256"),
            WINDOWS_1257(1257, "windows-1257", "windows-1257", "windows-1257"),
            WINDOWS_1258(1258, "windows-1258", "windows-1258", "windows-1258"),
            /**
             * The header name here differs from the web name. getHeaderName and getWebName are
             * therefore not interchangeable.
             */
            SHIFT_JIS(932, "shift_jis", "windows-31j", "iso-2022-jp"),
            EUC_JP(51932, "euc-jp", "EUC-JP", "euc-jp"),
            ISO_2022_JP(50220, "iso-2022-jp", "x-windows-50220", "iso-2022-jp"),
            ISO_2022_JP1(50221, "csISO2022JP", "x-windows-50221", "iso-2022-jp"),
            ISO_2022_JP2(50222, "iso-2022-jp", "ISO-2022-JP", "iso-2022-jp"),
            GB2312(936, "gb2312", "x-mswin-936", "gb2312"),
            GB2312_2(936, "gb2312", "GB2312", "gb2312"),
            GBK(936, "gbk", "x-mswin-936", "gbk"),
            GBK_2(936, "gbk", "GBK", "gbk"),
            Big5(950, "big5", "x-windows-950", "big5"),
            Big5_2(950, "big5", "Big5", "big5"),
            GB18030(54936, "GB18030", "GB18030", "GB18030"),
            KS_C_5601_1987(949, "ks_c_5601-1987", "x-windows-949", "ks_c_5601-1987"),
            Johab(1361, "Johab", "x-Johab", "ks_c_5601-1987"),
            EUC_KR(51949, "euc-kr", "EUC-KR", "euc-kr"),
            ISO_2022_KR(50225, "iso-2022-kr", "ISO-2022-KR", "euc-kr"),
            MS874(874, "windows-874", "x-windows-874", "windows-874"),
            MAC_OS_ROMAN(10000, "macintosh", "MacRoman", "macintosh"),
            IBM037(37, "IBM037", "IBM037", "IBM037"),
            IBM_Thai(20838, "IBM-Thai", "IBM-Thai", "IBM-Thai"),
            IBM01140(1140, "IBM01140", "IBM01140", "IBM01140"),
            IBM01141(1141, "IBM01141", "IBM01141", "IBM01141"),
            IBM01142(1142, "IBM01142", "IBM01142", "IBM01142"),
            IBM01143(1143, "IBM01143", "IBM01143", "IBM01143"),
            IBM01144(1144, "IBM01144", "IBM01144", "IBM01144"),
            IBM01145(1145, "IBM01145", "IBM01145", "IBM01145"),
            IBM01146(1146, "IBM01146", "IBM01146", "IBM01146"),
            IBM01147(1147, "IBM01147", "IBM01147", "IBM01147"),
            IBM01148(1148, "IBM01148", "IBM01148", "IBM01148"),
            IBM01149(1149, "IBM01149", "IBM01149", "IBM01149"),
            IBM1026(1026, "IBM1026", "IBM1026", "IBM1026"),
            IBM1047(1047, "IBM01047", "IBM1047", "IBM01047"),
            IBM273(20273, "IBM273", "IBM273", "IBM273"),
            IBM277(20277, "IBM277", "IBM277", "IBM277"),
            IBM278(20278, "IBM278", "IBM278", "IBM278"),
            IBM280(20280, "IBM280", "IBM280", "IBM280"),
            IBM284(20284, "IBM284", "IBM284", "IBM284"),
            IBM285(20285, "IBM285", "IBM285", "IBM285"),
            IBM297(20297, "IBM297", "IBM297", "IBM297"),
            IBM420(20420, "IBM420", "IBM420", "IBM420"),
            IBM424(20424, "IBM424", "IBM424", "IBM424"),
            IBM437(437, "IBM437", "IBM437", "IBM437"),
            IBM500(500, "IBM500", "IBM500", "IBM500"),
            IBM775(775, "ibm775", "IBM775", "ibm775"),
            IBM850(850, "ibm850", "IBM850", "ibm850"),
            IBM852(852, "ibm852", "IBM852", "ibm852"),
            IBM855(855, "IBM855", "IBM855", "IBM855"),
            IBM857(857, "ibm857", "IBM857", "ibm857"),
            IBM00858(858, "IBM00858", "IBM00858", "IBM00858"),
            IBM860(860, "IBM860", "IBM860", "IBM860"),
            IBM861(861, "ibm861", "IBM861", "ibm861"),
            IBM862(862, "DOS-862", "IBM862", "DOS-862"),
            IBM863(863, "IBM863", "IBM863", "IBM863"),
            IBM864(864, "IBM864", "IBM864", "IBM864"),
            IBM865(865, "IBM865", "IBM865", "IBM865"),
            IBM869(869, "ibm869", "IBM869", "ibm869"),
            IBM870(870, "IBM870", "IBM870", "IBM870"),
            IBM871(20871, "IBM871", "IBM871", "IBM871"),
            x_MacArabic(10004, "x-mac-arabic", "x-MacArabic", "x-mac-arabic"),
            x_MacCentralEurope(10029, "x-mac-ce", "x-MacCentralEurope", "x-mac-ce"),
            x_MacCroatian(10082, "x-mac-croatian", "x-MacCroatian", "x-mac-croatian"),
            x_MacCyrillic(10007, "x-mac-cyrillic", "x-MacCyrillic", "x-mac-cyrillic"),
            x_MacGreek(10006, "x-mac-greek", "x-MacGreek", "x-mac-greek"),
            x_MacHebrew(10005, "x-mac-hebrew", "x-MacHebrew", "x-mac-hebrew"),
            x_MacIceland(10079, "x-mac-icelandic", "x-MacIceland", "x-mac-icelandic"),
            x_MacRomania(10010, "x-mac-romanian", "x-MacRomania", "x-mac-romanian"),
            x_MacThai(10021, "x-mac-thai", "x-MacThai", "x-mac-thai"),
            x_MacTurkish(10081, "x-mac-turkish", "x-MacTurkish", "x-mac-turkish"),
            x_MacUkraine(10017, "x-mac-ukrainian", "x-MacUkraine", "x-mac-ukrainian"),;

            int codePage;
            String webName, charsetName, headerName;

            /**
             * The fields are package-visible and set only here, so each constant's values are
             * fixed after enum initialization.
             */
            private CodePageInfo(int codePage, String webName,
                                 String charsetName, String headerName)
            {
                this.codePage = codePage;
                this.webName = webName;
                this.charsetName = charsetName;
                this.headerName = headerName;
            }
        }
    }
