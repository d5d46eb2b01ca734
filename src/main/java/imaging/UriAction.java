/*
 * Action that opens a URI. It writes /S /URI with the normalized URI string and, when isMap is
 * set, /IsMap true.
 */
package imaging;

class UriAction extends Action
{
    private String uri;
    private boolean isMap;
    
    UriAction(String uri)
    {
        this(uri, false);
    }
    
    UriAction(String uri, boolean isMap)
    {
        if (uri == null)
        {
            throw new IllegalArgumentException("uri");
        }
        
        this.uri = normalizeUri(uri);
        this.isMap = isMap;
    }
    
    @Override
    String getActionType()
    {
        return "URI";
    }
    
    @Override
    void writeAction(ContentWriter writer) throws Exception
    {
        writer.writeNameString("/URI", uri, true);
        if (isMap)
        {
            writer.writeNameBool("/IsMap", true);
        }
    }
    
    static String normalizeUri(String uri)
    {
        try
        {
            Uri parsed = new Uri(uri, 0);
            // Absolute URIs keep their original text, while relative ones go through
            // Uri.toNormalizedString.
            return parsed.isAbsolute() ? parsed.getOriginalString() : Uri.toNormalizedString(uri);
        }
        catch (Exception e)
        {
            // If parsing throws, the input is returned unchanged, so normalization itself never
            // throws.
            return uri;
        }
    }
}
