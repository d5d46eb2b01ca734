package imaging;

/**
 * A section of an OLE property set: its format id (FMTID), the code page of its strings and its
 * properties.
 */
public class PropertySection
{
  /**
   * The uppercase text form that readGuid produces, so format ids compare as strings.
   */
  public static final String SUMMARY_FORMAT_ID = "F29F85E0-4FF9-1068-AB91-08002B27B3D9";
  public static final String DOC_SUMMARY_FORMAT_ID = "D5CDD502-2E9C-101B-9397-08002B2CF9AE";
  public static final String USER_DEFINED_FORMAT_ID = "D5CDD505-2E9C-101B-9397-08002B2CF9AE";
  
  private String formatId;
  private int codePage;
  /**
   * The live list; readers fill it and writers add to it directly.
   */
  private PropertyList properties = new PropertyList();
  
  /**
   * With code page 1200, strings take two bytes per character.
   */
  public PropertySection(String formatId, int codePage)
  {
    this.formatId = formatId;
    this.codePage = codePage;
  }
  
  public String getFormatId()
  {
    return formatId;
  }
  
  public int getCodePage()
  {
    return codePage;
  }
  
  public PropertyList getProperties()
  {
    return properties;
  }
}
