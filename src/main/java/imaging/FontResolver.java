package imaging;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Names the font parts of an XPS package: a font part is named by an id, and one family and
 * style always give the same id (a name-based UUID), so a face is stored under one name.
 */
final class FontResolver {
    private FontResolver() {
    }

    static ByteEncoder createId(String familyName, int style) {
        // The key joins family and style, e.g. "Serif/1"; UUID.nameUUIDFromBytes hashes it, so
        // equal keys always give equal ids.
        byte[] key = (familyName + "/" + style).getBytes(StandardCharsets.UTF_8);
        return ByteEncoder.fromUuid(UUID.nameUUIDFromBytes(key));
    }
}
