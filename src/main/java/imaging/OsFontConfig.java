/*
 * Gathers static platform helpers: reading class-path resources and URL contents into a
 * ByteBuffer2 rewound to position 0, posting data over HTTP, detecting the OS type, listing font
 * directories and moving the thread's locale to and from a language-country tag. Resource loading
 * maps a name under /resources/ and, when nothing is found, retries with the dots before the
 * extension turned into slashes. URL fetching opens the connection on a one-thread executor so the
 * open is bounded by the timeout, follows 301, 302 and 303 redirects, then copies the body; names
 * without a scheme go to FileUtils2.openMode instead.
 */
package imaging;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

//
/// Utility class containing OS specific functions.
//
public class OsFontConfig
{
    private static final Locale defaultLocale = Locale.getDefault();
    private static final Locale nzLocale = new Locale("en", "NZ");
    private static boolean initialized = false;

    private OsFontConfig()
    {
    }

    /// Loads a resource from the class path. Name is case-sensitive.
    public static ByteSink loadResource(final String resourceName) throws Exception {
        // Starts null so the finally block closes only a stream that was opened; the stream is
        // closed even when the copy throws.
        InputStream inputStream = null;
        final ByteBuffer2 outputStream = new ByteBuffer2();

        try
        {
            // Load the requested resource
            final String resolvedName = resolveResourcePath(resourceName);
            // The name begins with a slash, so it is looked up from the class-path root, and a
            // missing resource gives null rather than an exception.
            inputStream = OsFontConfig.class.getResourceAsStream(resolvedName);
            if (inputStream == null) {
                // Example: /resources/fonts.data.bin is retried as /resources/fonts/data.bin; with
                // fewer than two dots there is no retry, and the error names the first path.
                final String fallbackName = toResourceFallbackPath(resolvedName);
                if (fallbackName != null)
                    inputStream = OsFontConfig.class.getResourceAsStream(fallbackName);
                if (inputStream == null)
                    throw new IllegalStateException("Cannot find resource " + resolvedName + ".");
            }

            StreamUtils.copyToSink(inputStream, outputStream);
        }
        finally {
            if (inputStream != null)
                inputStream.close();
        }

        // Rewinds so the caller reads from the first copied byte.
        outputStream.setPosition(0);
        return outputStream;
    }

    public static ByteSink loadUrl(final String url) throws Exception {
        return fetchUrl(url, 100000);
    }

    public static ByteSink fetchUrl(final String url, final int timeout) throws Exception {
        // Only names with a URL scheme use the network; others fall through to
        // FileUtils2.openMode.
        if (UriUtils.hasScheme(url)) {
            final String encoded = UriUtils.encodeIfNeeded(url);
            final URL url1 = new Uri(encoded).toUrl();
            InputStream stream1 = null;
            final ByteBuffer2 outputStream = new ByteBuffer2();
            try {
                final URL target = url1;
                // A new single-thread pool per call runs the blocking open so future.get can stop
                // waiting after timeout ms; the same value is set as the connect and read timeout.
                final ExecutorService executor = Executors.newFixedThreadPool(1);
                final Future<InputStream> future = executor.submit(new Callable<InputStream>() {
                    @Override
                    public InputStream call() throws Exception {
                        return openStream();
                    }

                    private InputStream openStream() throws Exception {
                        // An unresolved host fails without trying to connect.
                        if (isUnresolvedHost(target)) {
                            throw new UnknownHostException(target.getHost());
                        }
                        final URLConnection connection = openUrlConnectionWithTimeout(target, timeout);
                        // HTTP connections pass through followRedirects; other schemes return
                        // their stream directly.
                        return (connection instanceof HttpURLConnection) ? followRedirects((HttpURLConnection) connection) : connection.getInputStream();
                    }
                });
                try {
                    // A timeout, interruption or failure in the worker is thrown to the caller.
                    stream1 = future.get(timeout, TimeUnit.MILLISECONDS);
                } finally {
                    // Runs even when get throws; shutdownNow stops the pool from taking more work
                    // and interrupts a worker that is still running.
                    executor.shutdownNow();
                }
                if (stream1 != null) {
                    StreamUtils.copyToSink(stream1, outputStream);
                }
            } finally {
                if (stream1 != null) {
                    stream1.close();
                }
            }
            // The result is empty only when the body is.
            outputStream.setPosition(0);
            return outputStream;
        }
        // Non-URL names are handed over unchanged, without the executor or the timeout.
        return FileUtils2.openMode(url);
    }

    public static InputStream postData(final byte[] buffer, final String url, final String contentType, final String username, final String password, final UtcOffset timeout) throws Exception {
        final String encoded = UriUtils.encodeIfNeeded(url);
        // A URL whose connection is not an HttpURLConnection fails this cast with
        // ClassCastException.
        final HttpURLConnection connection = (HttpURLConnection) new Uri(encoded).toUrl().openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", contentType);
        // Fixed-length mode sends Content-Length as buffer.length and streams the body without
        // buffering it, so the write must supply exactly that many bytes.
        connection.setFixedLengthStreamingMode(buffer.length);
        // Only the connect timeout is set, from timeout.getMillis() narrowed to int.
        connection.setConnectTimeout((int) timeout.getMillis());
        // Credentials are sent only when the username has text, as Basic auth over
        // username:password encoded with the platform default charset.
        if (Checks.hasText(username)) {
            final String usernameAndPassword = username + ":" + password;
            connection.setRequestProperty("Authorization", "Basic " + Base64.encode(usernameAndPassword.getBytes(), false));
        }
        final OutputStream output = connection.getOutputStream();
        try {
            output.write(buffer);
        } finally {
            if (output != null) {
                output.close();
            }
        }
        // For HTTP status 400 and above, getInputStream throws IOException instead of returning
        // the error body.
        return connection.getInputStream();
    }

    /**
     * Redirect hops always use 100000 ms, not the caller's timeout.
     */
    private static URLConnection openUrlConnection(final URL target) throws IOException {
        return openUrlConnectionWithTimeout(target, 100000);
    }

    /**
     * connect() happens here, so connection failures surface from this method, inside the worker
     * thread when it is called from fetchUrl.
     */
    private static URLConnection openUrlConnectionWithTimeout(final URL target, final int timeout) throws IOException {
        final URLConnection connection = target.openConnection();
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; Sample Document Library; MSIE 9.0)");
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.connect();
        return connection;
    }

    private static InputStream followRedirects(HttpURLConnection connection) throws IOException {
        final int responseCode = connection.getResponseCode();
        // HttpURLConnection follows same-protocol redirects by default, so these codes mostly
        // arrive when the target changes protocol. Location is resolved against the current URL,
        // so relative targets work, and each hop recurses until a non-redirect code.
        if (responseCode == 302 || responseCode == 301 || responseCode == 303) {
            final String target = connection.getHeaderField("Location");
            final HttpURLConnection redirectConnection = (HttpURLConnection) openUrlConnection(new URL(connection.getURL(), target));
            return followRedirects(redirectConnection);
        }
        return connection.getInputStream();
    }

    /// Gets the OS type: 0 - Windows, 1 - Linux or other, 2 - Mac OS, 3 - Android.
    public static int getOsType() {
        // os.name is checked first, so Windows and Mac hosts never read java.runtime.name; any
        // other host counts as Android only if that runtime name says so.
        final String SystemOsName = System.getProperty("os.name");
        if (SystemOsName.startsWith("Windows"))
            return 0;
        else if (SystemOsName.startsWith("Mac OS"))
            return 2;
        if (System.getProperty("java.runtime.name").startsWith("Android"))
            return 3;
        else
            return 1;
    }

    /// Gets a value indicating whether OS type is Linux
    public static boolean isLinux() {
        // True for every host that is not Windows, Mac or Android, not only for Linux.
        return getOsType() == 1;
    }

    public static boolean isUnixLike() {
        int osType = getOsType();
        return (osType == 1) || (osType == 2) || (osType == 3);
    }

    public static void registerWindowsFonts(final FontCache fontCache) {
        try {
            // Only values that are absolute paths are added, with the path as both key and value,
            // and existing keys are kept; any exception leaves the cache holding whatever was
            // added before it.
            final Map<String, String> fonts = WindowsRegistry.getValues(Integer.MIN_VALUE + 2, "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Fonts");
            for (final Map.Entry<String, String> entry : fonts
                 .entrySet()) {
                final String face = entry.getValue();
                final boolean isAbsolute = new File(face).isAbsolute();
                if (isAbsolute && !fontCache.containsKey(face))
                    fontCache.put(face, face);
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Gets the Windows font directory.
     */
    public static String getWindowsFontDirectory() {
        try {
            // An empty or missing directory, or any exception, yields the empty string.
            final String windowsDirectory = PlatformUtils.isJava14() ? PlatformUtils.getWindowsDirectory() : System.getenv("WINDIR");
            return Checks.hasText(windowsDirectory) ? StringDecoder.combine(windowsDirectory, "Fonts") : "";
        } catch (final Exception e) {
            return "";
        }
    }

    public static String[] getFontDirectories() {
        // The home-based entries are empty strings when user.home has no text, so the array always
        // has five entries.
        return new String[]{
                getUserFontDirectory(),
                getUserLocalFontDirectory(),
                "/usr/share/fonts",
                "/usr/local/share/fonts",
                "/usr/X11R6/lib/X11/fonts"
        };
    }

    /**
     * Gets the current user's font directory.
     */
    public static String getUserFontDirectory() {
        final String homeDirectory = System.getProperty("user.home");
        return Checks.hasText(homeDirectory) ? StringDecoder.combine(homeDirectory, ".fonts") : "";
    }

    /// Gets the current user's local font directory.
    public static String getUserLocalFontDirectory() {
        final String homeDirectory = System.getProperty("user.home");
        return Checks.hasText(homeDirectory) ? StringDecoder.combine(homeDirectory, ".local/share/fonts") : "";
    }

    public static void setLocaleFromTag(final String localeTag) {
        // Example: en-NZ gives language en and country NZ, fr gives a language only, and a-b-c has
        // three parts, so the whole tag becomes the language.
        final String[] parts = localeTag.split("-");
        if (parts.length == 2) {
            ThreadLocalLocale.setLocale(new Locale(parts[0], parts[1]));
        } else if (parts.length == 1) {
            ThreadLocalLocale.setLocale(new Locale(parts[0]));
        } else {
            ThreadLocalLocale.setLocale(new Locale(localeTag));
        }
    }

    public static String getLocaleTag() {
        final Locale locale = ThreadLocalLocale.getLocale();
        // Example: language en and country NZ give en-NZ; a locale with no country gives en- with
        // a trailing hyphen.
        return MessageFormat.format("{0}-{1}", locale.getLanguage(), locale.getCountry());
    }

    private static String resolveResourcePath(final String resourceName) {
        final String resourcesFolder = ".Resources.";
        // Example: App.Resources.fonts.bin has the marker at index 3 and maps to
        // /resources/fonts.bin; a name that lacks the marker, or starts with it at index 0, is
        // only prefixed.
        int start = resourceName.indexOf(resourcesFolder);
        if (start > 0) {
            return "/resources/" + resourceName.substring(start + resourcesFolder.length());
        }
        return "/resources/" + resourceName;
    }

    private static String toResourceFallbackPath(final String resourceName) {
        int lastDot = resourceName.lastIndexOf('.');
        // With no dot, lastDot - 1 is -2 and lastIndexOf then returns -1, so both cases reach the
        // null return.
        int penultimateDot = resourceName.lastIndexOf('.', lastDot - 1);
        if (lastDot < 0 || penultimateDot < 0) {
            return null;
        }
        final String dir = resourceName.substring(0, lastDot).replace('.', '/');
        return dir + resourceName.substring(lastDot);
    }

    public static String[] getAndroidFontDirectories() {
        return new String[]{
                "/system/fonts",
                "/system/font",
                "/data/fonts"
        };
    }

    private static boolean isUnresolvedHost(final URL target) {
        // A URL with neither an explicit nor a default port is reported as resolved and left to
        // openConnection.
        if (target.getPort() < 0 && target.getDefaultPort() < 0) {
            return false;
        }
        // getPort is -1 when absent, so the default port is used; the InetSocketAddress
        // constructor tries to resolve the host, and isUnresolved is true when that lookup failed.
        final int port = (target.getPort() > 0) ? target.getPort() : target.getDefaultPort();
        return new InetSocketAddress(target.getHost(), port).isUnresolved();
    }
}
