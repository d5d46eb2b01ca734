/*
 * Describes a font resource whose metrics come from a FontWidths data source and its font source.
 * The constructor stores the style flags, content writer and data source, then builds the font
 * name once. Metric getters scale font-unit values to a 1000-unit scale, and getFlags builds a bit
 * mask from the source style. registerResource checks for a missing glyph before handing a
 * resource to the content writer.
 */
package imaging;

/**
 * Base class of PDF font objects.
 */
public abstract class BaseFont extends PdfDictionary {
  private String fontName;
  private boolean bold;
  private boolean italic;
  private ContentWriter2 content;
  private FontWidths dataSource;

  protected BaseFont(Document3 document, boolean bold, boolean italic, ContentWriter2 content, FontWidths dataSource) {
    super(document);
    this.bold = bold;
    this.italic = italic;
    this.content = content;
    this.dataSource = dataSource;
    initName();
  }

  @Override
  protected String getResourceName() {
    // Builds F followed by the formatted object number with each character shifted up by 17, so
    // digits 0 to 9 become letters A to J; a formatted 00042 gives FAAAEC.
    StringBuilder builder = new StringBuilder();
    TextBuilders.appendIfNotNull(builder, "F");
    String s = StringUtils2.format("{0:D5}", getObjectNumber());
    int n = 17;
    for (int i = 0; i < s.length(); i++)
      builder.append((char) (s.charAt(i) + n));
    return (builder.toString());
  }

  /**
   * Register a font resource and resources it directly uses.
   * 
   * @param name    Content scope name of the resource.
   * @param content The content resource.
   * @return Returns true if the font has a missing glyph.
   */
  public boolean registerResource(String name, ContentWriter content) throws Exception {
    // The missing-glyph check runs before the resource is passed on, and its answer is returned
    // unchanged.
    boolean hasMissingGlyph = dataSource.hasMissingGlyph(name);
    this.content.registerResource(name, content);
    return (hasMissingGlyph);
  }

  static int scale(int value, int unitsPerEm) {
    // Integer arithmetic truncates toward zero: 1638 at 2048 units per em gives 1638000 / 2048 =
    // 799; a zero unitsPerEm throws ArithmeticException.
    return (value * 1000 / unitsPerEm);
  }

  int scaleToUnits(int value) {
    return (scale(value, getDataSource().getFontSource().getUnitsPerEm()));
  }

  public boolean isBold() {
    return (bold);
  }

  public boolean isItalic() {
    return (italic);
  }

  public String getFontName() {
    return (fontName);
  }

  public int getDescent() {
    // Negates the scaled descender, so a descender of -434 at 2048 units per em scales to -211 and
    // is returned as 211.
    return (-scaleToUnits(getDataSource().getFontSource().getDescender()));
  }

  public int getAscent() {
    return (scaleToUnits(getDataSource().getFontSource().getAscender()));
  }

  public int getCapHeight() {
    return (scaleToUnits(getDataSource().getFontSource().getCapHeight()));
  }

  public int getFlags() {
    // 0x20 is always set; style bit 2 adds 64 and style bit 1 adds 262144, so style 3 gives 32 +
    // 64 + 262144 = 262240.
    return ((0) | 0x20
        | ((this.getDataSource().getFontSource().getStyle() & 2) != 0
            ? 64
            : 0)
        | ((this.getDataSource().getFontSource().getStyle() & 1) != 0
            ? 262144
            : 0));
  }

  public Rect getBoundingBox() {
    // The last two arguments are the scaled width and height (max minus min), not the scaled
    // maximum coordinates.
    return new Rect(
        scaleToUnits(getDataSource().getFontSource().getXMin()),
        scaleToUnits(getDataSource().getFontSource().getYMin()),
        scaleToUnits((getDataSource().getFontSource().getXMax() - getDataSource().getFontSource().getXMin())),
        scaleToUnits((getDataSource().getFontSource().getYMax() - getDataSource().getFontSource().getYMin())));
  }

  public float getStemWidth() {
    return getDataSource().getFontSource().getStemV();
  }

  @Override
  int getResourceType() {
    return 1;
  }

  FontWidths getDataSource() {
    return dataSource;
  }

  public ContentWriter2 getContent() {
    return this.content;
  }

  protected void initName() {
    StringBuilder builder = new StringBuilder();
    // The resource-name prefix with a plus sign is added only when subsetting is not disabled and
    // the font data is embedded.
    if (!getDoc().getWriter().isSubsettingDisabled() && getDataSource().isEmbedded()) {
      TextBuilders.appendIfNotNull(builder, getResourceName());
      TextBuilders.appendIfNotNull(builder, "+");
    }
    TextBuilders.appendIfNotNull(builder, getFamilyName());
    if (this.isBold() && this.isItalic())
      TextBuilders.appendIfNotNull(builder, ",BoldItalic");
    else if (this.isBold())
      TextBuilders.appendIfNotNull(builder, ",Bold");
    else if (this.isItalic())
      TextBuilders.appendIfNotNull(builder, ",Italic");
    // Spaces become #20, so a bold font with family My Font gives My#20Font,Bold.
    fontName = TextBuilders.replaceAllOccurrences(builder, " ", "#20").toString();
  }

  private String getFamilyName() {
    // The full name wins; the family name is used only when the full name is null.
    String result = getDataSource().getFontSource().getFullName();
    if (result == null)
      result = getDataSource().getFontSource().getFamilyName();
    return result;
  }
}
