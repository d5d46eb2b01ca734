package com.zaldavan.style;

import imaging.SortedArrayMap;
import imaging.Units;

/**
 * Paragraph formatting backed by an attribute store.
 */
public class StyleOutput implements ValueReader, AttributeHolder {

  /**
   * Every property is kept in this store under a numeric key. Setters write it with setFlags and
   * getters read it with readItem.
   */
  private PageStore attributes;
  private NodeCollection documentModel;
  private CellBorders3 paragraphFormatting = null;
  // CSS page-break-after of the paragraph; no pPr key holds a break after, so it stays here (false
  // until a style sets it).
  private boolean pageBreakAfter;

  /**
   * @param attributes the attribute store.
   * @param documentModel the current document.
   */
  StyleOutput(PageStore attributes, NodeCollection documentModel) {
    this.attributes = attributes;
    this.documentModel = documentModel;
  }

  /**
   * Removes all formatting from this paragraph.
   */
  public void reset() {
    // This also removes the tab and shading objects under 1460 and 1140, so the next getTabs or
    // getShading creates new ones. The cached paragraphFormatting object is kept.
    attributes.clear();
  }

  // region  Inherited from paragraph properties, aka pPr

  /**
   * The alignment of the current paragraph (0 left, 1 centre, 2 right, 3 justified).
   */
  public int getAlignment() throws Exception {
    // The readItem result is cast and unboxed. If readItem returns null for a key, this getter and
    // the other primitive getters throw NullPointerException.
    return ((Integer)attributes.readItem(1020));
  }
  public void setAlignment(int value) {

    attributes.setFlags(1020, value);
  }

  /**
   * Indicates whether all the lines of text in the paragraph should remain on the same page.
   */
  public boolean isKeepLinesTogether() throws Exception {
    return ((Boolean)attributes.readItem(1040));
  }
  public void setKeepLinesTogether(boolean value) {

    attributes.setFlags(1040, value);
  }

  /**
   * Specifies whether widow control is on for the paragraph.
   */
  public boolean isWidowControl() throws Exception {
    return ((Boolean)attributes.readItem(1470));
  }
  public void setWidowControl(boolean value) {

    attributes.setFlags(1470, value);
  }

  /**
   * Specifies that the paragraph mark should have a page break before it.
   */
  public boolean isPageBreakBefore() throws Exception {
    return ((Boolean)attributes.readItem(1060));
  }
  public void setPageBreakBefore(boolean value) {

    attributes.setFlags(1060, value);
  }

  /**
   * Specifies that the paragraph must be on the same page as the next paragraph.
   */
  public boolean isKeepWithNext() throws Exception {
    return ((Boolean)attributes.readItem(1050));
  }
  public void setKeepWithNext(boolean value) {

    attributes.setFlags(1050, value);
  }

  /**
   * Specifies that a page break follows the paragraph.
   */
  public void setPageBreakAfter(boolean value) {
    pageBreakAfter = value;
  }

  /**
   * Specifies whether the paragraph is formatted as bidirectional.
   */
  public boolean isBidi() throws Exception {
    return ((Boolean)attributes.readItem(1560));
  }
  public void setBidi(boolean value) {

    attributes.setFlags(1560, value);
  }

  /**
   * Specifies whether to suppress the line numbering for the contents of this paragraph.
   */
  public boolean isSuppressLineNumbers() throws Exception {
    return ((Boolean)attributes.readItem(1130));
  }
  public void setSuppressLineNumbers(boolean value) {

    attributes.setFlags(1130, value);
  }

  /**
   * Specifies whether automatic hyphenation should be suppressed for this paragraph.
   */
  public boolean isSuppressAutoHyphens() throws Exception {
    return ((Boolean)attributes.readItem(1410));
  }
  public void setSuppressAutoHyphens(boolean value) {

    attributes.setFlags(1410, value);
  }

  /**
   * Whether to ignore spacing defined for this paragraph style when this paragraph is of the same style.
   */
  public boolean isContextualSpacing() throws Exception {
    return ((Boolean)attributes.readItem(1022));
  }
  public void setContextualSpacing(boolean value) {

    attributes.setFlags(1022, value);
  }

  /**
   * Specifies the spacing between the previous paragraph and the current paragraph.
   */
  public double getSpaceBefore() throws Exception {
    return Units.pixelsFromCentimetres(((Integer)attributes.readItem(1200)));
  }
  public void setSpaceBefore(double value) {

    // Setting a measurement key always removes the key five above it first. The same pairs are
    // 1150/1155, 1160/1165, 1170/1175 and 1220/1225.
    attributes.removeItem(1205);
    attributes.setFlags(1200, Units.pointsToTwips(value));
  }

  /**
   * Specifies the spacing between the current paragraph and the following paragraph.
   */
  public double getSpaceAfter() throws Exception {
    return Units.pixelsFromCentimetres(((Integer)attributes.readItem(1220)));
  }
  public void setSpaceAfter(double value) {

    attributes.removeItem(1225);
    attributes.setFlags(1220, Units.pointsToTwips(value));
  }

  /**
   * Specifies the indentation from the left margin.
   */
  public double getLeftIndent() throws Exception {
    return Units.pixelsFromCentimetres(((Integer)attributes.readItem(1160)));
  }
  public void setLeftIndent(double value) {

    attributes.removeItem(1165);
    attributes.setFlags(1160, Units.pointsToTwips(value));
  }

  /**
   * Specifies whether the indents on the left and right should be mirrored.
   */
  public boolean isMirrorIndents() throws Exception {
    return ((Boolean)attributes.readItem(1145));
  }
  public void setMirrorIndents(boolean value) {

    attributes.setFlags(1145, value);
  }

  /**
   * Whether the snap to grid setting of the paragraph is enabled.
   */
  public boolean isSnapToGrid() throws Exception {
    return ((Boolean)attributes.readItem(1260));
  }
  public void setSnapToGrid(boolean value) {

    attributes.setFlags(1260, value);
  }

  /**
   * Specifies the indentation from the right margin.
   */
  public double getRightIndent() throws Exception {
    return Units.pixelsFromCentimetres(((Integer)attributes.readItem(1150)));
  }
  public void setRightIndent(double value) {

    attributes.removeItem(1155);
    attributes.setFlags(1150, Units.pointsToTwips(value));
  }

  /**
   * Specifies the indentation for the first line of the paragraph.
   */
  public double getFirstLineIndent() throws Exception {
    return Units.pixelsFromCentimetres(((Integer)attributes.readItem(1170)));
  }
  public void setFirstLineIndent(double value) {

    attributes.removeItem(1175);
    attributes.setFlags(1170, Units.pointsToTwips(value));
  }

  /**
   * Specifies the rule used to calculate the spacing between the lines of text within the paragraph.
   */
  public int getLineSpacingRule() throws Exception {
    // Rule and spacing share the IntPoint stored under 1650: the rule is its height and the
    // spacing is its width.
    return ((IntPoint)attributes.readItem(1650)).getHeight();
  }
  public void setLineSpacingRule(int value) throws Exception {
    // If 1650 is not held in this store, copy() of the readItem value is stored first. The height
    // is then set on that stored object.
    if (attributes.getItem(1650) == null) {
      attributes.setFlags(1650, ((IntPoint)attributes.readItem(1650)).copy());
    }
    ((IntPoint)attributes.getItem(1650)).setHeight(value);
  }

  /**
   * Specifies the spacing between lines of text within the paragraph.
   */
  public double getLineSpacing() throws Exception {
    return Units.pixelsFromCentimetres(((IntPoint)attributes.readItem(1650)).getWidth());
  }
  public void setLineSpacing(double value) throws Exception {
    // Same store-before-write step as setLineSpacingRule, so setting the width leaves the height
    // as it was.
    if (attributes.getItem(1650) == null) {
      attributes.setFlags(1650, ((IntPoint)attributes.readItem(1650)).copy());
    }
    ((IntPoint)attributes.getItem(1650)).setWidth(Units.pointsToTwips(value));
  }
  /**
   * Gets line spacing in Points value.
   */
  double getLineSpacingInPoints() throws Exception {
    return Units.roundPoints(getLineSpacing());
  }
  // endregion

  // region Paragraph Attributes

  /**
   * Determines whether the paragraph is a Heading style.
   */
  public boolean isStyleBased() {
    // getStyle returns null when there is no document, and this call then throws
    // NullPointerException.
    return getStyle().isHeading();
  }
  // endregion

  // region  Inherited from paragraph properties, aka pPr

  /**
   * True when the paragraph's list level is non-zero.
   */
  public boolean isInList() throws Exception {
    // Only key 1120 is checked. A paragraph with a list id under 1110 and level 0 counts as not in
    // a list.
    return getListId() != 0;
  }
  void setListId(int value) {

    attributes.setFlags(1120, value);
  }

  /** The list id of the paragraph (key 1120, as ListFormat and CharacterRun keep it). */
  int getListId() throws Exception {
    return ((Integer)attributes.readItem(1120));
  }

  /**
   * The list level of the current paragraph.
   */
  int getListLevel() throws Exception {
    return ((Integer)attributes.readItem(1110));
  }
  void setListLevel(int value) {

    attributes.setFlags(1110, value);
  }

  /**
   * Specifies the outline level of the paragraph.
   */
  public int getOutlineLevel() throws Exception {
    return ((Integer)attributes.readItem(1280));
  }
  public void setOutlineLevel(int value) {
    // Accepts 0 to 9 inclusive. Any other value throws before anything is stored.
    if ((value < 0) || (value > 9))
      throw new IllegalArgumentException("Parameter name: value");
    attributes.setFlags(1280, value);
  }
  // endregion

  // region Frame support

  int getFrameWidth() throws Exception {
    return ((Integer)attributes.readItem(1430));
  }

  int getFrameHeight() throws Exception {
    return ((Integer)attributes.readItem(1480));
  }
  void setFrameHeight(int value) {

    attributes.setFlags(1480, value);
  }

  public int getTextboxWidth()throws Exception {
    return ((Integer)attributes.readItem(1450));
  }
  public void setTextboxWidth(int value) {
    // Zero is accepted. Only negative values are rejected.
    if (value < 0)
      throw new IllegalArgumentException("Parameter name: value");
    attributes.setFlags(1450, value);
  }

  /**
   * Wrapping type of the frame. Setting it to 1 or 2 also sets the related attributes 1320 and 1330;
   * setting 0 while no value is stored does nothing.
   */
  public int getFrameWrap()throws Exception {
    return ((Integer)attributes.readItem(1440));
  }
  /**
   * Codes other than 1 and 2 are stored without touching 1320 or 1330. Once a value is stored, 0
   * is written like any other code and leaves both keys as they are.
   */
  public void setFrameWrap(int value) {
    if (attributes.getItem(1440) == null) {
      if (value == 0)
        return;
    }
    attributes.setFlags(1440, value);
    applyFrameWrapDefaults(value);
  }

  private void applyFrameWrapDefaults(int value) {
    switch (value)
    {
      case 1:
        attributes.setFlags(1320, 2);
        attributes.setFlags(1330, 2);
        break;
      case 2:
        attributes.setFlags(1320, 1);
        attributes.setFlags(1330, 2);
        break;
    }
  }
  // endregion

  /**
   * Gets the tab stops of the paragraph, creating and storing them on first access.
   */
  public BackgroundInfo getBackground()  {
    // The returned object stays in the store, so changes to it are changes to the paragraph. After
    // reset a new one is created.
    BackgroundInfo background = (BackgroundInfo)attributes.getItem(1460);
    if (background == null) {
      background = new BackgroundInfo();
      attributes.setFlags(1460, background);
    }
    return background;
  }

  /**
   * Created once and kept for the life of this object, whatever the store holds.
   */
  public CellBorders3 getFormatting() {
      if (paragraphFormatting == null)
          paragraphFormatting = new CellBorders3(this);
      return paragraphFormatting;
  }

  /** The paragraph's left border. */
  public LineFormat2 getLeftBorder() throws Exception {
      return getFormatting().getLeft();
  }

  /** The paragraph's right border. */
  public LineFormat2 getRightBorder() throws Exception {
      return getFormatting().getRight();
  }

  /**
   * Returns null when there is no document. Otherwise it looks up the effective style id with a
   * second argument of 0.
   */
  public ListNode2 getStyle() {
    return documentModel != null ? documentModel.getStyleAt(getEffectiveStyleId(), 0) : null;
  }

  /**
   * Checks run in order: null, then owner document, then paragraph type (1). With no document the
   * second check throws NullPointerException. Only the style's index is stored.
   */
  public void setStyle(ListNode2 value) {
    if (value == null) {
      throw new IllegalArgumentException("value");
    }
    if (value.getStyles() != documentModel.getDocument()) {
      throw new IllegalArgumentException("This style belongs to a different document.");
    }
    if (value.getType() != 1) {
      throw new IllegalArgumentException("This style is not a paragraph style.");
    }
    storeStyleId(value.getIndexValue());
  }

  // region  Shortcuts to document-based Style information

  public String getStyleName() {
    return getStyle().getName();
  }
  public void setStyleName(String value) {
    setStyle(documentModel.getStyleByName(value));
  }

  /**
   * Returns the style's built-in index, not the id stored under 1000. getEffectiveStyleId returns
   * that id.
   */
  public int getStyleId()  {
    return getStyle().getBuiltinIndex();
  }
  public void setStyleId(int value) throws Exception {
    setStyle(documentModel.getStyleByIndex(value));
  }

  int getEffectiveStyleId()  {
    Object styleId = attributes.getItem(1000);
    // Uses getItem, not readItem. If 1000 is absent here it falls back to CharacterRun's default
    // for 1000.
    return styleId != null ? ((Integer)styleId) : ((Integer)CharacterRun.getDefaultValue(1000));
  }

  void storeStyleId(int value)  {
    attributes.setFlags(1000, value);
  }

  /**
   * Property which holds the background information for the paragraph.
   */
  public TabStopMap getTabStops() {
    // Created on first access and stored under 1140, the same way getTabs works.
    TabStopMap tabs = (TabStopMap)attributes.getItem(1140);
    if (tabs == null) {
      tabs = new TabStopMap();
      attributes.setFlags(1140, tabs);
    }
    return tabs;
  }

  @Override
  @Unstable
  @Deprecated
  public Object getAttribute(int tag)  {
    return attributes.getItem(tag);
  }

  @Override
  @Unstable
  @Deprecated
  public Object getAttributeValue(int key) throws Exception {
    return attributes.loadItem(key);
  }

  /**
   * Writes any key directly. None of the range checks or paired-key removals in the typed setters
   * take place.
   */
  @Override
  @Unstable
  @Deprecated
  public void setAttribute(int tag, Object value)  {
    attributes.setFlags(tag, value);
  }

  /**
   * Returns CharacterRun.defaults, not a table of this class's own.
   */
  @Override
  @Unstable
  @Deprecated
  public SortedArrayMap getAttributeMap()  {
    return CharacterRun.defaults;
  }

  /**
   * Same as loadItem: both go to attributes.loadItem.
   */
  @Override
  @Unstable
  @Deprecated
  public Object readValueAt(int tag) throws Exception {
    return attributes.loadItem(tag);
  }

}
