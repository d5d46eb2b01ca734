/*
 * Base for saving document resources for a context of type W: it keeps one GlyphSubstitutor per
 * font key, hands out sequential ids, builds image keys through a lazily created ImageEncoder2,
 * reports warnings to the listener from DocumentSettings, and writes resource files.
 * writeResourceFile lets the ResourceVisitor from the settings supply an output stream first and
 * otherwise writes into the folder named by settings.getName(), creating it when missing. The
 * returned URI is the visitor's or is derived from the file name.
 */
package imaging;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public abstract class ResourceSaver<W> {
    private FontCache resourceMap;
    private W context;
    private DocumentSettings settings;
    private ResourceVisitor listeners;
    protected Paint2 logEntryList;
    private int counter;
    private int resourceId;
    private ImageEncoder2 cachedSource;

    protected ResourceSaver(W context, DocumentSettings settings, int resourceId) {
        this.resourceMap = new FontCache();
        this.context = context;
        this.settings = settings;
        this.resourceId = resourceId;
        this.logEntryList = settings.getListener();
        this.listeners = settings.getStyle();
    }

    abstract void save() throws Exception;

    protected abstract ImageEncoder2 createSource();

    GlyphSubstitutor getEntry(Font2 font) {
        // Fonts with equal keys share one entry, created on the first request and reused
        // afterwards.
        String key = this.resourceKey(font);
        GlyphSubstitutor entry = (GlyphSubstitutor)this.resourceMap.get(key);
        if (entry == null) {
            entry = new GlyphSubstitutor(font);
            this.resourceMap.put(key, entry);
        }
        return entry;
    }

    abstract String resourceKey(Font2 font);

    String getImageKey(byte[] bytes, TransformUtil transform) throws Exception {
        // The image bytes pass through the source encoder before the subclass's computeKey sees
        // them.
        return this.computeKey(this.getSource().encodeImage(bytes), transform);
    }

    protected abstract String computeKey(byte[] bytes, TransformUtil transform) throws Exception;

    void addWarning(int type, String name) throws Exception {
        this.logEntryList.report(type, this.resourceId, name);
    }

    int nextId() {
        // Pre-increment: from a counter of 0 the first id is 1, and setCounter(n) makes the next
        // id n + 1.
        return ++this.counter;
    }

    void setCounter(int counter) {
        this.counter = counter;
    }

    String writeResourceFile(String filename, byte[] data, boolean absolute) throws Exception {
        String baseUrl = this.resolveUri(filename, absolute);
        ResourceFile file = new ResourceFile(filename, baseUrl);
        // Whatever the visitor leaves on the ResourceFile, an output stream, the embedded flag or
        // a URI, decides the steps below.
        this.getListeners().visit(file);
        OutputStream out;
        if (file.hasOutput()) {
            out = file.getOutput();
        } else {
            // Writing to disk needs a folder name; without one this throws IllegalStateException
            // before any directory is created.
            this.checkResourceFolder();
            if (!new java.io.File(this.getSettings().getName()).isDirectory()) {
                new java.io.File(this.getSettings().getName()).mkdirs();
            }
            // The name comes from the ResourceFile after the visitor ran, not from the filename
            // argument.
            String filePath = StringDecoder.combine(this.getSettings().getName(), file.getResourceFileName());
            out = new FileOutputStream(filePath);
        }
        // An embedded file's stream is written but left open; any other stream, one from the
        // visitor included, is closed after writing, even if the write fails.
        if (file.isEmbedded()) {
            out.write(data, 0, data.length);
        } else {
            try {
                out.write(data, 0, data.length);
            }
            finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        // A URI set on the file wins; otherwise the URI is resolved from the file's resource name.
        return file.isUriSet() ? file.getResourceFileUri() : this.resolveUri(file.getResourceFileName(), absolute);
    }

    protected FontWriter3[] getResources() {
        ArrayList<FontWriter3> resources = new ArrayList<FontWriter3>(this.resourceMap.size());
        for (GlyphSubstitutor entry : (Iterable<GlyphSubstitutor>) this.resourceMap.values()) {
            // Every entry's character maps are collected into one array, in the map's value order.
            ListUtils.addAllList(resources, entry.getCharMap());
        }
        return (FontWriter3[])ListUtils.toTypedArray(resources, FontWriter3.class);
    }

    private String resolveUri(String filename, boolean absolute) throws Exception {
        String uri;
        // A name with a scheme is kept, absolute mode keeps only the file name, and otherwise the
        // name is joined to the settings label, e.g. label out and a.png give out/a.png.
        if (UriUtils.hasScheme(filename)) {
            uri = filename;
        } else if (absolute) {
            uri = StringDecoder.getFileName(filename);
        } else {
            String baseUri = this.getSettings().getLabel();
            uri = UriUtils.joinPath(baseUri, filename);
        }
        return uri;
    }

    private void checkResourceFolder() {
        String message = "Resource file(s) cannot be written to disk. When saving the document to a stream either ResourceFolder should be specified or ExportEmbeddedImages, ExportEmbeddedFonts, ExportEmbeddedCss, and ExportEmbeddedSvg should be set or custom streams should be provided via ResourceSavingCallback.";
        if (!Checks.hasText(this.getSettings().getName())) {
            throw new IllegalStateException(message);
        }
    }

    W getContext() {
        return this.context;
    }

    ImageEncoder2 getSource() {
        // Created by the subclass on first use and then kept for the saver's lifetime.
        if (this.cachedSource == null) {
            this.cachedSource = this.createSource();
        }
        return this.cachedSource;
    }

    public DocumentSettings getSettings() {
        return this.settings;
    }

    int getCounter() {
        return this.counter;
    }

    ResourceVisitor getListeners() {
        return this.listeners;
    }
}
