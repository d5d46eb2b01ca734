/*
 * Plain holder for document metadata: ten string fields that start null, three DateTimeValue
 * fields and a FontCache. The strings and DateTimeValue fields are read and written by getters and
 * setters with no checks, while the FontCache has only a getter.
 */
package imaging;

public class DocumentInfo {
  private String title;

  private String author;

  private String producer;

  private String creator;

  private String subject;

  private String keywords;

  /**
   * The creation and modification dates are kept as raw strings, so no format or ordering is
   * enforced when they are set.
   */
  private String creationDate;

  private String modDate;

  private String trapped;

  private String language;

  /**
   * Layout, page mode and display mode start at DateTimeValue.MIN_VALUE instead of null.
   */
  private DateTimeValue pageLayout = DateTimeValue.MIN_VALUE;

  private DateTimeValue pageMode = DateTimeValue.MIN_VALUE;

  private DateTimeValue displayMode = DateTimeValue.MIN_VALUE;

  /**
   * Built once per instance with a false argument and never replaced, since there is no setter;
   * callers change the instance returned by getCustomFields.
   */
  private FontCache customFields = new FontCache(false);

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String value) {
    this.title = value;
  }

  public String getAuthor() {
    return this.author;
  }

  public void setAuthor(String value) {
    this.author = value;
  }

  public String getCreator() {
    return this.creator;
  }

  public void setCreator(String value) {
    this.creator = value;
  }

  public String getProducer() {
    return this.producer;
  }

  public void setProducer(String value) {
    this.producer = value;
  }

  public String getSubject() {
    return this.subject;
  }

  public void setSubject(String value) {
    this.subject = value;
  }

  public String getKeywords() {
    return this.keywords;
  }

  public void setKeywords(String value) {
    this.keywords = value;
  }

  public String getCreationDate() {
    return this.creationDate;
  }

  public void setCreationDate(String value) {
    this.creationDate = value;
  }

  public String getModDate() {
    return this.modDate;
  }

  public void setModDate(String value) {
    this.modDate = value;
  }

  public String getTrapped() {
    return this.trapped;
  }

  public void setTrapped(String value) {
    this.trapped = value;
  }

  public String getLanguage() {
    return this.language;
  }

  public void setLanguage(String value) {
    this.language = value;
  }

  public DateTimeValue getPageLayout() {
    return this.pageLayout;
  }

  /**
   * Any value, null included, is stored as given, so null can replace the DateTimeValue.MIN_VALUE
   * starting value.
   */
  public void setPageLayout(DateTimeValue value) {
    this.pageLayout = value;
  }

  public DateTimeValue getPageMode() {
    return this.pageMode;
  }

  public void setPageMode(DateTimeValue value) {
    this.pageMode = value;
  }

  public DateTimeValue getDisplayMode() {
    return this.displayMode;
  }

  public void setDisplayMode(DateTimeValue value) {
    this.displayMode = value;
  }

  /**
   * Returns the field's reference, so changes one caller makes through it are seen by every later
   * caller.
   */
  public FontCache getCustomFields() {
    return this.customFields;
  }
}
