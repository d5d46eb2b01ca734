package imaging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class FontResources
{
    private HashMap fontWriters;
    /// <summary>
    /// Caches images dependancies.
    /// </summary>
    private KeyedCache cache;
    private PdfWriter pdf;
    /// <summary>
    /// Lazily created image encoder.
    /// </summary>
    private ImageFormWriter patternCache;
    private int counter;
    private PdfWriterOptions docContext;
    
    FontResources(PdfWriter pdf, PdfWriterOptions docContext)
    {
        cache = new KeyedCache();
        fontWriters = new HashMap();
        this.pdf = pdf;
        this.docContext = docContext;
    }

    public void writeAll(ByteSink stream)
    throws Exception
    {
        // HashMap order is not defined, so fonts are written in no fixed order.
        for(Iterator iterator = fontWriters.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();

            ((Type0FontWriter)entry.getValue()).writeTo(stream);
        }

    }

    /// <summary>
    /// Gets the saved texture encoding, or encode and save it.
    /// </summary>
    String getOrEncode(byte[] bytes, TransformUtil property)
    throws Exception
    {
        String value = (String)cache.get(bytes, property);
        // An empty cached string counts as missing and is encoded again.
        if( Checks.isNullOrEmpty(value) )
        {
            ImageStream stream = ImageStream.createFromObject(this, bytes, property);
            value = getEncoder().write(stream);
            cache.put(bytes, property, value);
        }
        return value;
    }

    /// <summary>
    /// Gets the font writer for the specified face, creating it when needed.
    /// </summary>
    Type0FontWriter getFontWriter(Font2 fontFace)
    {
        // Writers are shared per cache key, so faces with the same key reuse one writer and its
        // glyph set.
        Type0FontWriter fontWriter = (Type0FontWriter)fontWriters.get(fontFace.getCacheKey());
        if( fontWriter == null )
        {
            fontWriter = new Type0FontWriter(fontFace);
            fontWriters.put(fontFace.getCacheKey(), fontWriter);
        }
        return fontWriter;
    }

    /// <summary>
    /// Get a new unique number for this document.
    /// </summary>
    int nextId()
    {
        // Ids start at 0 and increase by one per call, shared by all pattern and shading names of
        // the document.
        return counter++;
    }

    /// <summary>
    /// Get the image encoder instance.
    /// </summary>
    private ImageFormWriter getEncoder()
    {
        if( patternCache == null )
        {
            // Created on first use only.
            patternCache = new ImageFormWriter(this);
        }
        return patternCache;
    }
    
    /// <summary>
    /// Get the current PDF document being written.
    /// </summary>
    PdfWriter getPdf()
    {
        return pdf;
    }
    
    /// <summary>
    /// Get the document resources these text are written to.
    /// </summary>
    PdfWriterOptions getResources()
    {
        return docContext;
    }
}
