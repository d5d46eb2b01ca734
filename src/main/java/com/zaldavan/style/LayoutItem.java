/*
 * Lays out one embedded object, such as a shape, box or formula, as a single-character layout
 * element. The constructor asks LeafContent.create for the content that matches the source node,
 * and size, width and text queries go to that content. Items of the same object are linked in a
 * previous/next chain that copyInto, remapLinks and detach keep consistent. The drawing fragment,
 * column info and sheet shape are built lazily on first request and then reused.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Drawable;
import imaging.PackedDimension;
import imaging.PackedPoint;
import imaging.PackedPointF;
import imaging.Units;
import java.util.HashMap;

class LayoutItem extends LayoutElement implements IntReader {

  /**
   * Built on the first getApsProperty call and reused afterwards.
   */
  private Drawable fragment;

  private LeafContent content;


  private NodeWrapper columnInfo;
  private int sourceIndex = -1;

  private LayoutItem previousItem;
  private LayoutItem nextItem;

  private SheetShape floatInfo;

  /**
   * Shared fallback baseline reader for sources that are not IntReaders.
   */
  private static ZeroValueProvider cache = new ZeroValueProvider();

  LayoutItem(BookmarkElement node) throws Exception {
    // The content is created before attach so that it can keep this item for its first size
    // resolution.
    content = LeafContent.create(node);
    content.attach(this);
  }

  @Override
  int length() {
    return 1;
  }

  @Override
  int getHeight() throws Exception {
    // Anchor type 0 uses the base height; other anchor types sum the two extents around the
    // baseline.
    if (getStyleSheet().getFloaterProperties().getAnchorType() == 0) {
      return super.getHeight();
    }

    return computeLeftOffset() + this.computeRightOffset();
  }

  @Override
  int getEffectiveHeight() throws Exception {
    // Reads the high half of the content's packed size.
    return Units.toInt((float)content.getMaxWidth());
  }

  @Override
  int getMeasuredWidth() throws Exception {
    // In-flow items span their parent's width; others take the low half of the content's packed
    // size.
    if (isInFlow()) {
      return this.getParent().getWidth();
    }

    return Units.toInt((float)content.getMinWidth());
  }

  @Override
  int getTop() throws Exception {
    return super.getTop() + computeInset();
  }

  @Override
  int computeOffset(boolean dummy) throws Exception {
    // Above-baseline extent, clamped at 0. Example: effective height 1000, baseline offset 0,
    // descent 200, in flow (spacing 2500) and inset 0 give 1000+0-200+2500-0 = 3300.
    return isDeleted() ? 0 : Math.max(0, this.getEffectiveHeight() +
          getBaselineOffset() - this.getSettings().getDescent()
          + extraSpacing() - this.computeInset());
  }

  @Override
  int computeRightOffset() throws Exception {
    // Below-baseline extent, clamped at 0; with the same values this gives 0+200+2500+0 = 2700.
    return isDeleted() ? 0 : Math.max(0, -getBaselineOffset() +
          this.getSettings().getDescent() + this.extraSpacing()
          + this.computeInset());
  }

  @Override
  int getPaddingTop() throws Exception {
    // Only in-flow, float-aligned items keep the inherited padding.
    return isInFlow() && getProperties().isFloatAligned() ? super.getPaddingTop() : 0;
  }

  @Override
  int getPaddingBottom() throws Exception {
    return isInFlow() && getProperties().isFloatAligned() ? super.getPaddingBottom() : 0;
  }

  /** The document this item is laid out for: its options hold the layout's compatibility settings. */
  Context getLayout() {
    return getDocument().getContentModel();
  }

  @Override
  int getRank() {
    return 5;
  }

  @Override
  int getTypeCode() {
    return 0x6404;
  }

  /*
   * Offset of formula content: its baseline plus half the line gap,
   * measured against the item's height.
   */
  private int computeInset() throws Exception {
    // Only formula content gets an inset, and only when the compatibility options do not ask for
    // tight formula bounds; every other case gives 0.
    ShapeContent sc = Cast.as(content, ShapeContent.class);
    if (null != sc
          && !getLayout().getOptions().getCompatibility().usesTightFormulaBounds()) {
      float ff = getSettings().getFontMetrics().getLineGap()/2f;
      return this.getEffectiveHeight()
            - Units.toInt(sc.getMetrics().getBaseline()+ff);
    }

    return 0;
  }

  @Override
  NodeWrapper getColumnInfo(boolean createIfMissing) {
    // Created on demand; with createIfMissing false, callers may get null.
    if (null == columnInfo && createIfMissing) {
      columnInfo = new NodeWrapper(this);
    }

    return columnInfo;
  }

  @Override
  LayoutElement copyInto(LayoutElement referent) throws Exception {
    if (null == referent) {
      // A fresh item over the same source node gets its own content object.
      referent = new LayoutItem(getSource());
    }

    LayoutItem item = (LayoutItem)referent;
    item.setZOrder(getZOrder());
    item.sourceIndex = sourceIndex;
    item.setStyleSheet(getStyleSheet());

    if (null != columnInfo) {
      // The column info is relinked to the copy rather than shared with it.
      item.columnInfo = columnInfo.linkTo(item);
    }

    return super.copyInto(referent);
  }

  @Override
  void remapLinks(HashMap table, LayoutElement referent) {
    super.remapLinks(table, referent);
    LayoutItem item = (LayoutItem)referent;

    // relink to the copy of the original's next item, if one was copied
    if (null != item.getNext()) {
      // The table maps original elements to their copies; a next item that was not copied leaves
      // the chain untouched.
      LayoutItem nextItem = (LayoutItem)table.get(item.getNext());

      if (null != nextItem) {
        this.setNext(nextItem);
        nextItem.setPrevious(this);
      }
    }
  }

  @Override
  long getAbsolutePosition() throws Exception {
    // Absolutely positioned floaters resolve through their LayoutElement2 link; with no link the
    // position is 0.
    if (getStyleSheet().getFloaterProperties().isAbsolute()) {
      LayoutElement2 link = LayoutElement2.forNode(this);
      return null == link ? 0 : link.resolve(link.getBoundsOffset());
    }

    return super.getAbsolutePosition();
  }

  @Override
  Drawable getApsProperty() throws Exception {
    if (null == fragment) {
      fragment = buildFragment(new StateOp(this));
    }

    return fragment;
  }

  /** Builds the item's drawing fragment now rather than on first use (getApsProperty caches it). */
  void prepare() throws Exception {
    getApsProperty();
  }

  @Override
  void setApsProperty(Drawable value) throws Exception {
    // Only clearing has an effect: it detaches an existing sheet shape without creating one, and a
    // non-null value changes nothing.
    if (null == value) {
      SheetShape fi = getSheetShape(false);
      if (null != fi) {
        removeShape(fi);
      }
    }
  }

  long computeAnchorOffset(AnchorRecord record) throws Exception {
    int aType =
          getStyleSheet().getFloaterProperties().getHorizontalAlign();
    int align =
          getStyleSheet().getFloaterProperties().getWrapDistanceTop();

    // X comes from the record origin when the item is centered or its horizontal align is 2. Y
    // comes from the origin when the item is centered or the wrap-distance value is 2 or 3.
    // Otherwise each coordinate is 0.
    boolean usePen = isCentered()
          || aType == 2;
    boolean useCin = isCentered()
          || align == 3
          || align == 2;

    return PackedPointF.pack(
          Units.toFloat(usePen
                ? PackedPoint.getX(record.getOrigin())
                : 0),
          Units.toFloat(useCin
                ? PackedPoint.getY(record.getOrigin())
                : 0));
  }

  private Drawable buildFragment(StateOp builder) throws Exception {
    RenderStack  stack = ShapeBuilder3.buildRef(
          this,
          ShapeBuilder3.buildContainer(this, false));

    // Draws into the render stack with a no-op sink; the stack's current entry after drawing is
    // the fragment.
    new DrawingSink(stack, new NoOpSink(), false).draw(builder);
    return stack.getCurrent();
  }

  boolean isCovered() {
    // Items whose style sheet is not attached are never covered.
    if (!this.getStyleSheet().isAttached()) {
      return false;
    }

    FloatingLayout cover = findCover(this);
    if (null == cover) {
      return false;
    } else {
      return cover.getFrame().getSettings().isCovering();
    }
  }

  // Returns the outermost floating layout enclosing the element.
  private FloatingLayout findCover(DocumentPart element) {
    FloatingLayout result = null;

    DocumentPart current = element;
    // After each floating ancestor (type 8) the search resumes from that ancestor's parent, so the
    // last one found is the outermost; the result is null when there is none.
    do {
      current = current.findAncestor(8);
      if (null != current) {
        result = (FloatingLayout)current;
        current = current.getParent();
      }
    } while (null != current);

    return result;
  }

  @Override
  boolean isInFlow() {
    return getStyleSheet().isInlinePlacement();
  }

  @Override
  boolean isFloatLike() {
    // Anchor types 1, 2, 4 and 5 count as float-like.
    switch (getStyleSheet().getFloaterProperties().getAnchorType()) {
      case 1:
      case 2:
      case 4:
      case 5:
        return true;
      default:
        return false;
    }
  }

  boolean isCentered() {
    FloaterProperties sa = getStyleSheet().getFloaterProperties();
    // Requires a line whose owner has type 16, plus one of: fixed position, horizontal align 3,
    // wrap-distance value 3 or float alignment.
    return getLine().getOwner().getType() == 16
          && (getStyleSheet().isFixedPosition()
              || sa.getHorizontalAlign() == 3
              || sa.getWrapDistanceTop() == 3
              || getProperties().isFloatAligned());
  }

  /**
   * The name of the shape this item lays out; null for a source that is not a shape.
   */
  String getLayerName() {
    Container shape = Cast.as(getSource(), Container.class);
    return null == shape ? null : shape.getName();
  }

  @Override
  Container getShape() {
    return Cast.as(getSource(), Container.class);
  }

  BookmarkElement getSource() {
    return content.getNode();
  }

  LayoutItem getPrevious() {
    return previousItem;
  }

  void setPrevious(LayoutItem prev) {
    this.previousItem = prev;
  }

  LayoutItem getNext() {
    return nextItem;
  }

  void setNext(LayoutItem next) {
    this.nextItem = next;
  }

  LayoutItem getFirst() {
    LayoutItem item = this;
    // Walks back to the head of the chain.
    while (null != item.getPrevious()) {
      item = item.getPrevious();
    }

    return item;
  }

  /**
   * The layout item this one sits in: the nearest LayoutItem up the parent elements, or null.
   */
  LayoutItem getParentLayer() {
    for (LayoutElement element = getParentElement(); null != element; element = element.getParentElement()) {
      if (element instanceof LayoutItem) {
        return (LayoutItem) element;
      }
    }

    return null;
  }

  LayoutItem getEndItem() {
    LayoutItem item = this;
    // Walks forward to the tail of the chain.
    while (null != item.getNext()) {
      item = item.getNext();
    }

    return item;
  }

  long getSize() throws Exception {
    return PackedDimension.pack(getWidth(), getHeight());
  }

  /**
   * An anchored item is placed out of the text flow, at its anchor.
   */
  boolean isAnchored() {
    return !isInFlow();
  }

  /**
   * The item's location (packed x, y) in the given view: its own position plus those of the
   * parents below that view.
   */
  long computeOffset(LayoutView view) throws Exception {
    long location = PackedPoint.pack(getX(), getY());
    // Adds each parent's position up to, but not including, view; a null or unrelated view sums
    // all parents.
    for (LayoutView p = getParent(); null != p && p != view; p = p.getParent()) {
      location = PackedPoint.offset(location, p.getX(), p.getY());
    }
    return location;
  }

  @Override
  void detach() throws Exception {
    // Joins the neighbours to each other, then clears this item's own links before the base detach
    // runs.
    if (null != previousItem) {
      previousItem.setNext(nextItem);
    }

    if (null != nextItem) {
      nextItem.setPrevious(previousItem);
    }

    previousItem = null;
    nextItem = null;

    super.detach();
  }

  String getSourceText() {
    return getContent().getText();
  }

  LeafContent getContent() {
    return content;
  }

  SheetShape getFloatInfo() {
    return getSheetShape(true);
  }

  /** The layer's view (its sheet shape, type 2048) that a column wrapper keeps one of per layer. */
  SheetShape getNodeList() {
    return getSheetShape(true);
  }

  boolean hasLinkedFlow() {
    return isFloatingSource() || isFloatingTarget();
  }

  private boolean isFloatingSource() {
    // A Block source counts when its content is visible or the item continues a chain.
    return getSource() instanceof Block &&
        (getContent().isVisible() || null != getPrevious());
  }

  private boolean isFloatingTarget() {
    Block block = Cast.as(getSource(), Block.class);
    if (null != block) {
      // VML blocks never count as targets; other blocks must also be grouped.
      if (block.getMarkupLanguage() == ShapeMarkupLanguage.VML) {
        return false;
      }

      return block.isGrouped()
          && (getContent().isVisible() || null != getPrevious());
    }

    return false;
  }

  @Override
  boolean isRtl() {
    return getProperties().isNoAutoHyphen();
  }

  boolean needsReflow() {
    return hasLinkedFlow() || collectFlow(this, null);
  }

  /**
   * How far the content's baseline is shifted, as its source node reports it (readNextInt); 0 for
   * sources that report none.
   */
  int getBaselineOffset() throws Exception {
    return readNextInt();
  }

  private int extraSpacing() {
    // In-flow items add 2500 to both baseline extents.
    return this.isInFlow() ? 2500 : 0;
  }

  static boolean collectFlow(LayoutItem item, HashMap members) {
    // Hidden items never join a flow.
    if (item.isHidden()) {
      return false;
    }

    // Type 17 sources are groups: their children are checked recursively through the column info,
    // which must already exist here.
    if (item.getSource().getNodeType() == 17) {
      NodeWrapper column = item.getColumnInfo(false);
      ListCursor cursor = column.getContent().copyCursor();
      cursor.reset();

      while (cursor.moveNext()) {
        // With no map, the walk stops at the first child that qualifies; with a map, it visits
        // every child and records each hit.
        if (collectFlow(
            (LayoutItem)cursor.getCurrent(),
            members)
            && members == null) {
          return true;
        }
      }
    } else if (null != item.getPrevious() ||
               item.getContent().isVisible()) {
      // A leaf qualifies when it continues a chain or its content is visible; hits are keyed by
      // source node.
      if (null != members) {
        members.put(item.getSource(), item);
      }

      return true;
    }

    return false;
  }

  SheetShape getSheetShape(boolean createIfMissing) {
    // Lazily created; getFloatInfo and getNodeList both create it, and removeShape clears it.
    if (null == floatInfo && createIfMissing) {
      floatInfo = new SheetShape(this);
    }

    return floatInfo;
  }

  /**
   * The sheet shape leaves its view; a later request makes a new one.
   */
  private void removeShape(SheetShape shape) throws Exception {
    shape.detach();
    if (shape == floatInfo) {
      floatInfo = null;
    }
  }

  /**
   * The line layout (ancestor of type 1024) that holds this item.
   */
  LineLayout getLine() {
    return (LineLayout)findAncestor(1024);
  }

  boolean hasAnchor() {
    // True only when the enclosing line layout lists this item among its layouts.
    LineLayout line = (LineLayout)findAncestor(1024);
    return null != line && line.containsLayout(this);
  }

  @Override
  public int readNextInt() throws Exception {
    return getBaselineSource().readNextInt();
  }

  private IntReader getBaselineSource() {
    // Sources that implement IntReader supply the baseline; all others share the static fallback.
    return getSource() instanceof IntReader ?
      (IntReader)getSource() :
      cache;
  }
}
