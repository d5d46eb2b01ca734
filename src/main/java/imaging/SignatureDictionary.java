package imaging;

/**
 * Holds the values of a signature dictionary and writes them as one object. Fields are set through
 * the setters before write. ByteRange and Contents act as placeholders that DocumentSigner later
 * overwrites in place at fixed offsets, so their written widths must stay fixed.
 */
class SignatureDictionary extends PdfDictionary
{
    private String filter;
    private String subFilter;
    private String byteRange;
    private String contactInfo;
    private String location;
    private String reason;
    private String signerName;
    /**
     * Starts at the minimum date value; it is used only when /M is written.
     */
    private DateTimeValue certType = DateTimeValue.MIN_VALUE;
    private String contents;

    public SignatureDictionary(Document3 doc)
    {
        super(doc);
    }

    public void setFilter(String value)
    {
        this.filter = value;
    }

    public void setSubFilter(String value)
    {
        this.subFilter = value;
    }

    public void setByteRange(String value)
    {
        this.byteRange = value;
    }

    public void setContactInfo(String value)
    {
        this.contactInfo = value;
    }

    public void setLocation(String value)
    {
        this.location = value;
    }

    public void setReason(String value)
    {
        this.reason = value;
    }

    public void setSignerName(String value)
    {
        this.signerName = value;
    }

    public void setCertType(DateTimeValue value)
    {
        this.certType = value;
    }

    public void setContents(String value)
    {
        this.contents = value;
    }

    @Override
    public void write(PdfSerializer writer) throws Exception
    {
        writer.setEncryptor(this.createStructInfo());
        writer.registerObject(this);
        writer.beginDict();
        // Padded to 30 characters, matching the 30-character slot that DocumentSigner skips when
        // searching and later rewrites.
        writer.writeNameValue("/ByteRange", StringUtils2.padRight(this.byteRange, 30));
        // DocumentSigner writes 32000 characters starting one byte after startPosition, so this
        // placeholder must reserve that room.
        writer.writeNameValue("/Contents", StringUtils2.format("<{0}>", this.contents));
        writer.writeNameValue("/Type", "/Sig");
        writer.writeNameValue("/Filter", StringUtils2.format("/{0}", this.filter));
        writer.writeNameValue("/SubFilter", StringUtils2.format("/{0}", this.subFilter));
        writer.writeNameTextLine("/ContactInfo", this.contactInfo);
        writer.writeNameTextLine("/Location", this.location);
        writer.writeNameTextLine("/Reason", this.reason);
        writer.writeNameTextLine("/Name", this.signerName);

        // The /M date is written only when the signature settings have no descriptor.
        if (getDoc().getWriter().getSignatureSettings().getDescriptor() == null)
        {
            writer.writeNameDate("/M", this.certType);
        }

        writer.endDict();
        writer.endObject();
    }
}
