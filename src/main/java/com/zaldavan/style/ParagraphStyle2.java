/*
 * Holds seven paragraph formatting values that can be shared once hashed: spacing, column count,
 * alignment colour, bold, italic, margin and underline. create builds an instance and canonicalize
 * swaps it for an equal one already in the owner's styleCache. equals and hashCode cover all seven
 * fields, and the setters throw once the hash exists. computeWidth and getWidth derive widths
 * through LineFormat2 and Units.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Doubles;
import imaging.ObjectUtils;
import imaging.Units;

final class ParagraphStyle2 extends CachedValue {
  
  /**
   * Default line height in twips, converted once from 1.45 points when the class loads.
   */
  private static int defaultHeight = Units.pointsToPixelsInt(1.45);   
  
  /**
   * With a null owner canonicalize returns the style unhashed, so setUnderlined still works here,
   * and the explicit hashCode then freezes the shared instance.
   */
  static ParagraphStyle2 DEFAULT = ParagraphStyle2.create(null, 0, 0, ArgbColor.TRANSPARENT, 0, false, false);
  static {
    ParagraphStyle2.DEFAULT.setUnderlined(false);
    ParagraphStyle2.DEFAULT.hashCode();
  }
  /**
   * Built the same way as DEFAULT but with underline set before freezing.
   */
  static ParagraphStyle2 COMPACT = ParagraphStyle2.create(null, .1f, 1, ArgbColor.TRANSPARENT, 0, false, false);
  static {
    ParagraphStyle2.COMPACT.setUnderlined(true);
    ParagraphStyle2.COMPACT.hashCode();
  }
  
  private ArgbColor alignment = ArgbColor.TRANSPARENT;
  private int columnCount = 0;
  private float spacing;
  private boolean bold;
  private boolean italic;
  private float margin;
  private boolean underlined;

  /**
   * Passing true hashes at once, freezing the instance with its default field values.
   */
  ParagraphStyle2(StyleOwner owner, boolean ignored) {
    super(owner);
    if (ignored)
      hashCode();
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) 
      return true;
    if (!sameKind(object))
      return false;
    ParagraphStyle2 other = (ParagraphStyle2)object;
    // sameKind runs first, so two styles are equal only if their hashes, built from the float bit
    // patterns, also match.
    return getSpacing() == other.getSpacing() &&
        getColumnCount() == other.getColumnCount() &&
        ObjectUtils.equalsNullSafe(getAlignment(), other.getAlignment()) &&
        isBold() == other.isBold() &&
        isItalic() == other.isItalic() &&
        getMargin() == other.getMargin() &&
        isUnderlined() == other.isUnderlined();
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  protected void updateHash() {
    // Every field compared in equals must be mixed here, or equal styles could hash apart. Floats
    // are mixed by their bit patterns.
    mixInt(Float.floatToIntBits(getSpacing()));
    mixInt(getColumnCount());
    mixIn(getAlignment());
    mixInt(Doubles.fromBoolean(isBold()));
    mixInt(Doubles.fromBoolean(isItalic()));
    mixInt(Float.floatToIntBits(getMargin()));
    mixInt(Doubles.fromBoolean(isUnderlined()));
  }

  ArgbColor getAlignment() {
    return alignment;
  }

  void setAlignment(ArgbColor newAlignment) {
    checkMutable();
    // The colour is stored only after ColorChecks.normalize, so equals and the hash see the
    // normalized value.
    this.alignment = ColorChecks.normalize(newAlignment);
  }
  
  int getColumnCount() {
    return columnCount;
  }

  void setColumnCount(int newColumnCount) {
    checkMutable();
    this.columnCount = newColumnCount;
  }
  
  float getSpacing() {
    return spacing;
  }

  void setSpacing(float newSpacing) {
    checkMutable();
    this.spacing = newSpacing;
  }
  
  boolean isBold() {
    return bold;
  }

  void setBold(boolean newBold) {
    checkMutable();
    this.bold = newBold;
  }

  boolean isItalic() {
    return italic;
  }

  void setItalic(boolean newItalic) {
    checkMutable();
    this.italic = newItalic;
  }

  float getMargin() {
    return margin;
  }

  void setMargin(float newMargin) {
    checkMutable();
    this.margin = newMargin;
  }

  boolean isUnderlined() {
    return underlined;
  }

  void setUnderlined(boolean newUnderlined) {
    checkMutable();
    this.underlined = newUnderlined;
  }

  boolean isVisible() {
    return LineFormat2.hasExtent(getColumnCount(), getSpacing(), getMargin());
  }

  /**
   * Zero when not visible. Otherwise the base width in twips, doubled when bold, plus the margin.
   * For example, a base of 10 and a margin of 2 give 22 when bold.
   */
  int computeWidth() {
    if (isVisible()) {
      // Base and margin each go through pointsToPixelsInt on their own, so each is rounded before
      // they are added.
      int width = Units.pointsToPixelsInt(computeBaseWidth());
      if (isBold())
        width *= 2;
      width += Units.pointsToPixelsInt(getMargin());
      return width;
    }
    else
      return 0;
  }

  /**
   * The drawn line width of the border's style in twips, without the shadow and the margin.
   */
  int getWidth() {
    // Unlike computeWidth, it skips the isVisible check and the doubling for bold.
    return Units.pointsToTwips(computeBaseWidth());
  }

  static int getDefaultHeight() {
    return defaultHeight;
  }

  /**
   * Callers must use the returned instance, which may be an equal style already registered rather
   * than src.
   */
  static ParagraphStyle2 canonicalize(ParagraphStyle2 src) {
    if (src == null)
      throw new IllegalArgumentException("src");

    // Owner-less styles and styles already hashed skip the cache and come back unchanged.
    if (src.owner != null && !src.isCached()) {
      ParagraphStyle2 result = (ParagraphStyle2)src.owner.styleCache.get(src);
      if (null == result) {
        result = src;
        src.owner.styleCache.put(src, src);
      }
      return result;
    }
    else
      return src;
  }

  /**
   * A null source gives a blank, owner-less style. The copy keeps the owner but is neither hashed
   * nor canonicalized, so it stays mutable.
   */
  static ParagraphStyle2 copy(ParagraphStyle2 src) {
    if (null == src) {
      return new ParagraphStyle2(null, false);
    }
    else {
      ParagraphStyle2 copy = new ParagraphStyle2(src.owner, false);
      copy.setAlignment(src.getAlignment());
      copy.setSpacing(src.getSpacing());
      copy.setColumnCount(src.getColumnCount());
      copy.setBold(src.isBold());
      copy.setItalic(src.isItalic());
      copy.setMargin(src.getMargin());
      copy.setUnderlined(src.isUnderlined());
      return copy;
    }
  }

  /**
   * Underline has no parameter and stays false. The result may be a shared, frozen instance, so
   * setters on it can throw.
   */
  static ParagraphStyle2 create(StyleOwner owner, float speacingValue, int columnCount, ArgbColor alignment, float marginValue, boolean bold, boolean italic) {
    ParagraphStyle2 newStyle = new ParagraphStyle2(owner, false);
    newStyle.setSpacing(speacingValue);
    newStyle.setColumnCount(columnCount);
    newStyle.setAlignment(alignment);
    newStyle.setMargin(marginValue);
    newStyle.setBold(bold);
    newStyle.setItalic(italic);
    return ParagraphStyle2.canonicalize(newStyle);
  }


  /**
   * Depends only on column count and spacing; bold and margin are applied by the callers.
   */
  private float computeBaseWidth() {
    return LineFormat2.getBaseWidth(getColumnCount(), getSpacing());
  }

}
