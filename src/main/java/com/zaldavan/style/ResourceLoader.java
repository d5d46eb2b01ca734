package com.zaldavan.style;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import imaging.UriUtils;

/**
 * Loads the resources (style sheets, images, frames) that an imported document refers to. Parts
 * already held in memory, such as the parts of an MHTML file, are registered as overrides and
 * served before anything is read from a file or a URL.
 */
class ResourceLoader {
    private Scorer fileOptions;
    /** Connect and read timeout for URLs, in milliseconds; 0 waits without limit. */
    private int timeout;
    private Map<String, byte[]> overrides = new HashMap<String, byte[]>();

    ResourceLoader() {
    }

    ResourceLoader(Scorer fileOptions) {
        this.fileOptions = fileOptions;
    }

    /** A loader with the same options, timeout and overrides as the given one. */
    ResourceLoader(ResourceLoader other) {
        this.fileOptions = other.fileOptions;
        this.timeout = other.timeout;
        // The entries are copied, but their byte arrays are shared with the other loader.
        this.overrides.putAll(other.overrides);
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    void putOverride(String uri, byte[] data) {
        overrides.put(uri, data);
    }

    /** The bytes of the resource, or null when it cannot be read. */
    byte[] load(String baseUri, String uri) {
        try {
            return loadRawBytes(baseUri, uri);
        } catch (IOException e) {
            return null;
        }
    }

    /** The resource decoded as UTF-8 text (a byte order mark is dropped), or null when it cannot be read. */
    String loadText(String baseUri, String uri) {
        byte[] data = load(baseUri, uri);
        if (data == null)
            return null;
        String text = new String(data, StandardCharsets.UTF_8);
        return text.startsWith("\uFEFF") ? text.substring(1) : text;
    }

    /** The bytes of the resource; an override under the given or the resolved name comes first. */
    byte[] loadRawBytes(String baseUri, String uri) throws IOException {
        // The name as given is tried first, so an override is found without resolving it against
        // the base.
        byte[] data = overrides.get(uri);
        if (data != null)
            return data;
        // With no base, the name is used as it stands.
        String resolved = baseUri == null ? uri : UriUtils.resolveAndEncode(baseUri, uri);
        data = overrides.get(resolved);
        if (data != null)
            return data;
        // A name without a scheme is read as a local file path.
        if (!UriUtils.hasScheme(resolved))
            return Files.readAllBytes(new File(resolved).toPath());
        URLConnection connection = new URL(resolved).openConnection();
        // The timeout applies to connecting and to each read separately; 0 means no limit.
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try (InputStream input = connection.getInputStream()) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end and never 0 for a non-empty buffer, so the loop stops
            // only at the end of the stream.
            for (int count; (count = input.read(buffer)) > 0; )
                output.write(buffer, 0, count);
            return output.toByteArray();
        }
    }
}
