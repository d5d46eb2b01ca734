package imaging;

/**
 * All attributes of text formatting.
 * */
public class TextFormat
{

    /**
     * Initializes a new TextFormat instance.
     *
     * @param owner         Value of Owner property.
     * @param name          Value of Name property.
     * @param path          Value of Path property.
     * @param justification Value of Justification property.
     * @param size          Value of Size property.
     * @param descriptor    Value of Descriptor property.
     */
    public TextFormat(SignerCredentials owner, String name, String path, DateTimeValue justification, int size, FontDescriptor2 descriptor)
    {
        // Every property goes through its public setter, so a subclass override of a setter runs
        // during construction.
        setDescriptor(descriptor);
        setOwner(owner);
        setName(name);
        setPath(path);
        // Always replaces the DEFAULT field initializer, even with null.
        setJustification(justification);
        setSize(size);
    }

    /**
     * The owner.
     */
    public SignerCredentials getOwner()
    {
        return owner;
    }

    /**
     * The owner.
     *
     * @param value Value of the Owner property.
     */
    public void setOwner(SignerCredentials value)
    {
        // No setter in this class validates its argument. null is stored as it is.
        owner = value;
    }

    private SignerCredentials owner;

    /**
     * Value of the Name property.
     */
    public String getName()
    {
        return name;
    }

    private String name;

    public void setName(String value)
    {
        name = value;
    }

    /**
     * Value of the Path property.
     */
    public String getPath()
    {
        return path;
    }

    private String path;

    public void setPath(String value)
    {
        path = value;
    }

    /**
     * Justification of the text format.
     */
    public DateTimeValue getJustification()
    {
        return justification;
    }

    /**
     * Justification of the text format.
     *
     * @param value Value of the Justification property.
     */
    public void setJustification(DateTimeValue value)
    {
        justification = value;
    }

    /**
     * Represent justification property.
     */
    private DateTimeValue justification = DateTimeValue.MIN_VALUE;

    /**
     * Font size of text format.
     */
    public int getSize()
    {
        return size;
    }

    /**
     * Font size of text format.
     *
     * @param value Value of the Size property.
     */
    public void setSize(int value)
    {
        // Any int is stored, including zero and negative values.
        size = value;
    }

    private int size;

    /**
     * Font descriptor of the text format.
     */
    public FontDescriptor2 getDescriptor()
    {
        return descriptor;
    }

    /**
     * Font descriptor of the text format.
     *
     * @param value Value of the Descriptor property.
     */
    public void setDescriptor(FontDescriptor2 value)
    {
        descriptor = value;
    }

    private FontDescriptor2 descriptor;
}
