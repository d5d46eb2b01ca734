package imaging;

class ObfuscatedFontWriter {
    public static Part createFromFont(FontWriter3 cmap, String name) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        byte[] font = null;
        try {
            cmap.writeEmbedded(buffer);
            font = Checks.readAllBytes(buffer);
        }
        finally {
            if (buffer != null) {
                buffer.close();
            }
        }
        return ObfuscatedFontWriter.buildPackagePart(font, name);
    }

    private static Part buildPackagePart(byte[] font, String name) throws Exception {
        byte[] obfuscated = ObfuscatedFontWriter.obfuscate(font, name);
        Part part = new Part(name, "application/vnd.ms-package.obfuscated-opentype");
        part.getStream().write(obfuscated, 0, obfuscated.length);
        return part;
    }

    // XORs the first 32 bytes of the font with the key derived from the name, in reverse key order
    private static byte[] obfuscate(byte[] font, String guid) throws Exception {
        // The font array is changed in place and must be at least 32 bytes long.
        byte[] key = ObfuscatedFontWriter.guidToKey(guid);
        for (int i = 0; i < 32; ++i) {
            // Key bytes are taken from last to first and wrap around; with a 16-byte key, byte 0
            // uses key[15] and byte 16 uses key[15] again.
            int guidIndex = key.length - i % key.length - 1;
            font[i] = (byte)(font[i] ^ key[guidIndex]);
        }
        return font;
    }

    /**
     * The key bytes come from the name with its dashes removed.
     */
    private static byte[] guidToKey(String guid) throws Exception {
        String text = StringDecoder.stripDashes(guid);
        ByteEncoder encoder = new ByteEncoder(text);
        return java.nio.ByteBuffer.allocate(16).putLong(ByteEncoder.toUuid(encoder).getMostSignificantBits()).putLong(ByteEncoder.toUuid(encoder).getLeastSignificantBits()).array();
    }
}
