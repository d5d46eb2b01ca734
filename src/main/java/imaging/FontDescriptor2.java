package imaging;

/**
 * Describes a font by family, style, file and options.
 * */
public class FontDescriptor2
{
    /**
     * Initializes a new FontDescriptor.
     *
     * @param familyName The font family name.
     * @param styleName  The font style name.
     * @param fileName   Name of file.
     * @param options    User choices of adjustable options.
     */
    public FontDescriptor2(String familyName, String styleName, String fileName, UtcOffset options)
    {
        // References are stored as given, with no null checks. The class has no setters, so the
        // values are fixed after construction.
        this.familyName = familyName;
        this.styleName = styleName;
        this.fileName = fileName;
        this.options = options;
    }

    /**
     * The font family name.
     */
    public String getFamilyName()
    {
        return familyName;
    }

    private String familyName;

    /**
     * The font style name.
     */
    public String getStyleName()
    {
        return styleName;
    }

    private String styleName;

    /**
     * Name of file.
     */
    public String getFileName()
    {
        return fileName;
    }

    private String fileName;

    /**
     * User choices of adjustable options.
     */
    public UtcOffset getOptions()
    {
        return options;
    }

    private UtcOffset options;
}
