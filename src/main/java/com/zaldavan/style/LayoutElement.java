/*
 * Abstract base for the elements that a line layout measures and places. Most per-element state is
 * packed into one 16-bit flags word: format bits (bold, italic and four borders) in bits 0-5,
 * three alignment bits (deleted, mirrored, flag4) in bits 6-8, and the z-order in bits 12-15.
 * Rarely used data lives in an extras object that is created only when first written. Sizes come
 * from the font metrics and border width of the DocumentSettings context, and the measured width
 * is cached until it is reset. Changes such as deletion or a new context call checkFlags(3) on the
 * parent to invalidate it.
 */
package com.zaldavan.style;

import imaging.ArgumentChecks;
import imaging.Cast;
import imaging.Conversions;
import imaging.Drawable;
import imaging.Rect;
import java.util.HashMap;

abstract class LayoutElement extends DocumentPart implements ListNode, Cloneable {
    /**
     * Only the low 16 bits are used: every read and write masks with 0xFFFF, so setFlag and
     * setMaskedBits also clear any higher bits.
     */
    private int flags;
    /**
     * The part returned by getContext; getMeasuredWidth measures compactly only while it is set.
     */
    private AbstractPart owner;
    /**
     * Integer.MIN_VALUE means not yet measured. getMeasuredWidth fills it on the next read.
     */
    protected int cachedLength = Integer.MIN_VALUE;
    /**
     * Stored as a short, so setLevel keeps only the low 16 bits: setLevel(70000) reads back as
     * 4464.
     */
    private short level;
    private ListNode previousLink;
    private ListNode nextLink;
    /**
     * Integer.MIN_VALUE marks an empty slot; isSlotEmpty and clearSlot use the same sentinel, so a
     * new element starts out empty.
     */
    private int slotIndex = Integer.MIN_VALUE;
    private int extraIndex;
    /**
     * Settings that supply font metrics, border width and text measuring; getSettings returns this
     * field.
     */
    private DocumentSettings context;
    private LayoutNode2 story;
    /**
     * Null until ensureExtras runs. It holds the parent element, peer links, style sheet, linked
     * node, width override, font flag, z-order overflow and cached text metrics. Readers check
     * hasExtras first, so an element without extras reports defaults.
     */
    protected SearchState extras;
    private SpacingInfo spacingInfo = SpacingInfo.DEFAULT;
    private int colorIndex = 0xFFFC;

    @Override
    int getType() {
        return 64;
    }

    /**
     * Always reports dirty; setDirty below keeps nothing.
     */
    @Override
    boolean isDirty() {
        return true;
    }

    @Override
    void setDirty(boolean dirty) {
    }

    /**
     * Refreshes the node, flushes it as a child, and then lets updateFrame finish the owning
     * group's layout when that group's layout node has type 16.
     */
    protected void finishInit() throws Exception {
        DirtyMarker.refreshNode(this);
        DirtyMarker.flushChild(this);
        this.updateFrame();
    }

    @Override
    void detach() throws Exception {
        this.finishInit();
        super.detach();
    }

    @Override
    DocumentPart getNextSibling() {
        // Only a next node in the same document layer counts. A node in another layer yields null,
        // which isLastInLine reads as the end of the line.
        return null != this.getNextNode() && this.getNextNode().getDocLayer() == this.getDocLayer() ? this.getNextNode() : null;
    }

    LayoutElement getNextPeer() {
        // Works like getNextSibling but follows getNextSibling2, which prefers the peer link in
        // extras once any peer is set.
        return null != this.getNextSibling2() && this.getNextSibling2().getDocLayer() == this.getDocLayer() ? this.getNextSibling2() : null;
    }

    @Override
    DocumentPart getPreviousSibling() {
        return null != this.getPrevNode() && this.getPrevNode().getDocLayer() == this.getDocLayer() ? this.getPrevNode() : null;
    }

    LayoutElement getPrevSameType() {
        return null != this.getPrevSibling() && this.getPrevSibling().getDocLayer() == this.getDocLayer() ? this.getPrevSibling() : null;
    }

    /** Whether nothing follows the element on its line (no sibling in the same layer). */
    boolean isLastInLine() throws Exception {
        return null == this.getNextSibling();
    }

    /** How far the element moves the pen: its full width, spacing included (as decimal tabs sum it). */
    int getAdvanceWidth() throws Exception {
        return this.getWidth();
    }

    @Override
    boolean isLastInList() {
        return null == this.getNextNode();
    }

    @Override
    boolean checkFlags(int flagMask) throws Exception {
        // Clears the Aps property on every call. Only mask bit 2 propagates: it repeats the check
        // on the parent and invalidates the owning context. Callers here pass 3, which includes
        // that bit. Returns false in every case.
        this.setApsProperty((Drawable)null);
        if ((flagMask & 2) != 0) {
            if (this.getParent() != null) {
                this.getParent().checkFlags(flagMask);
            }

            if (this.getContext() != null) {
                this.getContext().invalidate();
            }
        }

        return false;
    }

    @Override
    int getY() throws Exception {
        // Horizontal position from the section margins: page width less the left margin, plus the
        // right margin in right-to-left sections. With page width 12240, left 1440 and right 1800,
        // it is 10800, or 12600 when right to left.
        return this.getDocLayer().getSectionProps().isRightToLeft() ? this.getDocLayer().getPageWidth() - this.getDocLayer().getSectionProps().getLeftMargin() + this.getDocLayer().getSectionProps().getRightMargin() : this.getDocLayer().getPageWidth() - this.getDocLayer().getSectionProps().getLeftMargin();
    }

    @Override
    int getWidth() throws Exception {
        // Measured content width plus both border spacings and any extra spacing. For example,
        // measured 200 with border width 15 on both sides and no extra gives 230.
        return this.getMeasuredWidth() + this.getTopSpacing() + this.getBottomSpacing() + this.getExtraSpacing();
    }

    @Override
    int getHeight() throws Exception {
        // Integer.MIN_VALUE from the base class means no height is stored, so the layer's page
        // height is stored once and kept from then on.
        if (Integer.MIN_VALUE == super.getHeight()) {
            super.setHeight(this.getDocLayer().getPageHeight());
        }

        return super.getHeight();
    }

    @Override
    int getEffectiveHeight() throws Exception {
        // Deleted elements take no height; otherwise the height is the font size, chosen by
        // whether the element is of subtype A.
        return this.isDeleted() ? 0 : this.getSettings().getFontMetrics().getFontSize(this.isSubtypeA());
    }

    @Override
    AbstractPart getContext() {
        return this.owner;
    }

    @Override
    void setOwner(AbstractPart owner) {
        this.owner = owner;
    }

    abstract int getTypeCode() throws Exception;

    boolean hasFlag4() {
        return (this.getAlignFlags() & 4) != 0;
    }

    void setFlag4(boolean value) {
        if (value != this.hasFlag4()) {
            // -5 is ~4, so this clears only that bit; the write is skipped when the value already
            // matches.
            this.setAlignFlags(value ? this.getAlignFlags() | 4 : this.getAlignFlags() & -5);
        }
    }

    String getText() throws Exception {
        return null;
    }

    /**
     * The number of character positions the element takes; one unless a subclass says otherwise.
     */
    int length() throws Exception {
        return 1;
    }

    int getKind() {
        return 0;
    }

    int getLevel() {
        return this.level;
    }

    void setLevel(int level) {
        this.level = (short)level;
    }

    int getChildCount() {
        return 0;
    }

    int computeWidth() throws Exception {
        // A nonzero override stored in extras wins. Zero, or no extras, falls back to the style
        // bits of the type code, so setWidthOverride(0) restores the default.
        return this.hasExtras() && this.extras.getFlags() != 0 ? this.extras.getFlags() : FieldTypes.getStyleBits(this.getTypeCode());
    }

    void setWidthOverride(int width) {
        // Allocates extras if needed, so even an override of 0 creates them.
        this.ensureExtras();
        this.extras.setFlags(width);
    }

    int getPadding() {
        return 0;
    }

    /**
     * The top edge as stored on the node; subclasses add their own inset.
     */
    int getTop() throws Exception {
        return super.getY();
    }

    int getPaddingTop() throws Exception {
        return this.getTopSpacing();
    }

    int getPaddingBottom() throws Exception {
        return this.getBottomSpacing();
    }

    /**
     * Drawing order among elements of one line; plain elements come first.
     */
    int getRank() {
        return 0;
    }

    /**
     * Plain elements sit in the text flow; floating items say otherwise.
     */
    boolean isInFlow() {
        return true;
    }

    /**
     * A positioned element stands out of the text flow, at a position of its own.
     */
    boolean isPositioned() {
        return !this.isInFlow();
    }

    boolean isFloatLike() {
        return false;
    }

    void adjustLayout(int amount) throws Exception {
    }

    LayoutElement getParentNode() {
        return null;
    }

    void linkChild(LayoutElement child) {
    }

    int getSpacing() {
        return 0;
    }

    int getInset() {
        return 0;
    }

    void setSpacing(int spacing) {
    }

    /** Runs one layout pass over the element; a composite element passes it on to its children. */
    void update(int pass) {
        // getChildCount is 0 in this class, so the loop runs only in subclasses that report
        // children and implement childAt. Checked exceptions from children are wrapped because
        // update declares none.
        try {
            for (int i = 0; i < getChildCount(); i++) {
                childAt(i).update(pass);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    LayoutElement childAt(int index) throws Exception {
        throw new IllegalStateException();
    }

    /**
     * Joins the next element into this one where both allow it; only text and space runs merge.
     */
    boolean merge() throws Exception {
        return false;
    }

    /**
     * The width class of the first shown character (CharWidth); 0 for elements without text.
     */
    int firstCharWidth() {
        return 0;
    }

    /**
     * The element that follows this one; a field node follows its own field links instead.
     */
    LayoutElement getNext() {
        return this.getNextNode();
    }

    void setNext(LayoutElement next) {
        throw new IllegalStateException();
    }

    /**
     * The story registered on this element (a part key's story registers itself here).
     */
    LayoutNode2 getStory() {
        return this.story;
    }

    void setStory(LayoutNode2 story) {
        this.story = story;
    }

    /** The story registered on this element or, failing that, on the nearest parent element with one. */
    LayoutNode2 findStory() {
        for (LayoutElement element = this; element != null; element = element.getParentElement()) {
            if (element.getStory() != null) {
                return element.getStory();
            }
        }
        return null;
    }

    /**
     * Where a field node stands in its field: 2 start, 1 separator, 3 end; 0 for other elements.
     */
    int getPosition() {
        return 0;
    }

    /**
     * The int that a filler run carries with its copies; other elements carry none.
     */
    int getValue() throws Exception {
        throw new IllegalStateException();
    }

    void setValue(int value) {
        throw new IllegalStateException();
    }

    boolean hasChildren() throws Exception {
        return false;
    }

    int widthUpTo(int index) throws Exception {
        // Adds the border spacing at this index's edges (see computeEdgeSpacing) to the whole
        // measured width.
        return this.getMeasuredWidth() + this.computeEdgeSpacing(index);
    }

    SectionStyle2 getOrCreateData() throws Exception {
        return null;
    }

    void setData(SectionStyle2 style) throws Exception {
    }

    NodeWrapper getColumnInfo(boolean createIfMissing) {
        throw new IllegalStateException();
    }

    LayoutNode2 getBorder() {
        return null;
    }

    void setBorder(LayoutNode2 border) {
    }

    /** How the element's text is measured; neither inline nor compact until the layout sets it. */
    SpacingInfo getSpacingInfo() {
        return this.spacingInfo;
    }

    void setSpacingInfo(SpacingInfo spacingInfo) {
        this.spacingInfo = spacingInfo;
    }

    /**
     * The character (code point) that stands for the element in a tagged span (PlainHandler,
     * BlockHandler); U+FFFC, the object replacement character, until the layout sets it.
     */
    int getColorIndex() {
        return this.colorIndex;
    }

    void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    int computeHeightLeft() throws Exception {
        // Inline spacing drops the ascent from the height.
        return this.computeHeight(this.getSpacingInfo().isInline());
    }

    private int computeHeight(boolean inline) throws Exception {
        // Sum of the rounded descent, the rounded ascent (0 when inline), the border inset for
        // break or special types, and the left-bearing decoration. For example, ascent 180,
        // descent 40, inset 0 and decoration 6 give 226, or 46 inline. Deleted elements give 0.
        if (this.isDeleted()) {
            return 0;
        } else {
            int ascent = inline ? 0 : this.getSettings().getFontMetrics().getRoundedAscent(this.isSubtypeA());
            int descent = this.getSettings().getFontMetrics().getRoundedDescent(this.isSubtypeA());
            int decor = this.computeDecorWidth();
            return descent + ascent + this.computeBorderInset() + decor;
        }
    }

    private int computeDecorWidth() throws Exception {
        ElementLayout metrics = this.getTextMetrics();
        // Font size times the left bearing of the metrics, truncated toward zero by the int cast:
        // size 24 and bearing 0.25 give 6. Without text metrics the result is 0.
        return metrics == null ? 0 : (int)((double)this.getSettings().getFontMetrics().getFontSize(this.isSubtypeA()) * metrics.getLeftBearing());
    }

    int computeHeightRight() throws Exception {
        // Right-side counterpart of computeHeight: rounded line height plus border inset plus
        // right-bearing decoration, with no inline case; 0 when deleted.
        if (this.isDeleted()) {
            return 0;
        } else {
            int lineHeight = this.getSettings().getFontMetrics().getRoundedLineHeight(this.isSubtypeA());
            int decor = this.computeDecorHeight();
            return lineHeight + this.computeBorderInset() + decor;
        }
    }

    private int computeDecorHeight() throws Exception {
        ElementLayout metrics = this.getTextMetrics();
        return metrics == null ? 0 : (int)((double)this.getSettings().getFontMetrics().getFontSize(this.isSubtypeA()) * metrics.getRightBearing());
    }

    int getMeasuredWidth() throws Exception {
        // Deleted elements report 0 without touching the cache. Otherwise the width is measured
        // once from the rounded string width and the length of the text, then kept in
        // cachedLength. It stays until something sets the cache back to Integer.MIN_VALUE, as
        // replaceNode and removeNode do.
        if (this.isDeleted()) {
            return 0;
        } else {
            if (Integer.MIN_VALUE == this.cachedLength) {
                // Compact measuring needs all three conditions: an owner, compact spacing, and
                // subtype A.
                boolean compact = this.getContext() != null && this.getSpacingInfo().isCompact() && this.isSubtypeA();
                this.cachedLength = this.getSettings().measureText(Math.round(this.getSettings().getFontMetrics().stringWidth(this.getText())), this.getText().length(), compact);
            }

            return this.cachedLength;
        }
    }

    void setCachedLength(int length) throws Exception {
        this.cachedLength = length;
    }

    boolean usesNamedRange() throws Exception {
        // True when the next or previous neighbor in the same layer has type code 10754 or is of
        // subtype A.
        return this.getNextAny() != null && (this.getNextAny().getTypeCode() == 10754 || this.getNextAny().isSubtypeA()) || this.getPrevAny() != null && (this.getPrevAny().getTypeCode() == 10754 || this.getPrevAny().isSubtypeA());
    }

    int computeLeftOffset() throws Exception {
        return this.computeOffset(this.getSpacingInfo().isInline());
    }

    int computeOffset(boolean inline) throws Exception {
        // Height less the leading offset of the settings, never below 0: height 226 with offset
        // 250 gives 0.
        return this.isDeleted() ? 0 : Math.max(0, this.computeHeight(inline) - this.getSettings().getLeadingOffset());
    }

    int computeRightOffset() throws Exception {
        // Adds the leading offset instead of subtracting it; the max keeps a negative sum at 0.
        return this.isDeleted() ? 0 : Math.max(0, this.computeHeightRight() + this.getSettings().getLeadingOffset());
    }

    boolean hasDefaultFlag() {
        return this.getSettings().isDefaultSetting();
    }

    int getFontFlag() {
        // An index in extras other than -1 wins. Otherwise the result is 1 when the settings are
        // the default setting and 0 when they are not.
        return this.hasExtras() && this.extras.getIndex() != -1 ? this.extras.getIndex() : Conversions.toInt(Boolean.valueOf(this.hasDefaultFlag()));
    }

    void setFontFlag(int fontFlag) {
        this.ensureExtras();
        this.extras.setIndex(fontFlag);
    }

    /**
     * Right-to-left run: the settings' flag that getFontFlag also falls back to. RunMerger groups
     * and reverses runs by it.
     */
    boolean isRtl() {
        return this.hasDefaultFlag();
    }

    boolean hasBoldFlag() {
        return this.testFlag(1);
    }

    void setBoldFlag(boolean value) {
        this.setFlag(1, value);
    }

    boolean hasItalicFlag() {
        return this.testFlag(2);
    }

    void setItalicFlag(boolean value) {
        this.setFlag(2, value);
    }

    void onStyleChanged(int style) {
    }

    int getExtraSpacing() {
        return 0;
    }

    void resetSpacing() throws Exception {
        // The non-short-circuit | evaluates all three tests. hasLeftBorder is also true while the
        // layer has a pending section, so invalidation can run even when no flag bit was set.
        boolean hadBorder = this.hasTopBorder() | this.hasBottomBorder() | this.hasLeftBorder();
        this.setTopBorder(false);
        this.setBottomBorder(false);
        this.setLeftBorder(false);
        if (hadBorder) {
            this.checkFlags(3);
        }

    }

    boolean isVisibleRange() throws Exception {
        if (this.getTypeCode() == 0) {
            return false;
        } else {
            // Type 25604 is hidden only when the style sheet defaults are tracked; every other
            // nonzero type counts as visible.
            boolean tracked = this.getTypeCode() == 25604 && this.getStyleSheet().getDefaults().isTracked();
            return !tracked;
        }
    }

    LayoutElement copyInto(LayoutElement target) throws Exception {
        // Copies this element's settings, alignment flags, style sheet, linked node and z-order
        // onto target. With no target, a clone is made and cut loose from every owner, view, list
        // link and sibling, so it belongs nowhere until linked.
        if (null == target) {
            target = (LayoutElement)this.cloneObject();
            target.setOwner((AbstractPart)null);
            target.setParent((LayoutView)null);
            target.setLayoutOwner((LayoutOwner)null);
            target.setPreviousLink(null); target.setNextLink(null);
            target.previousSibling = null;
            target.nextSibling = null;
            // Object.clone is shallow, so without this line the copy would share, and write into,
            // the original's extras object.
            target.extras = null;
        }

        target.setContext(this.getSettings());
        target.setAlignFlags(this.getAlignFlags());
        // When a style sheet or linked node exists, target gets a new extras object holding just
        // these two. Width override, font flag, parent and metrics are not copied here.
        if (this.hasExtras() && (this.extras.getDocument() != null || this.extras.getOwner() != null)) {
            target.extras = new SearchState();
            target.extras.setDocument(this.extras.getDocument());
            target.extras.setOwner(this.extras.getOwner());
        }

        // Runs after the extras step: a z-order of 15 or more is stored in extras, which setZOrder
        // creates when missing.
        target.setZOrder(this.getZOrder());
        return target;
    }

    void remapLinks(HashMap copies, LayoutElement original) {
        // Rewires a copy's links through copies, a map from original elements to their copies. The
        // parent element becomes the parent's copy, or null if the parent was not copied. A copied
        // parent node is linked to this copy in both directions.
        if (null != original.getParentElement()) {
            this.setParent((LayoutElement)copies.get(original.getParentElement()));
        }

        if (null != original.getParentNode()) {
            LayoutElement copy = (LayoutElement)copies.get(original.getParentNode());
            if (null != copy) {
                this.linkChild(copy);
                this.getParentNode().linkChild(this);
            }
        }

    }

    boolean isLocked() {
        return false;
    }

    boolean isHidden() {
        return false;
    }

    /**
     * An element the border and run checks pass over: deleted or hidden.
     */
    boolean isIgnorable() {
        return this.isDeleted() || this.isHidden();
    }

    /** Whether the element counts in the layout: neither deleted nor hidden. */
    boolean isActive() throws Exception {
        return !this.isIgnorable();
    }

    /**
     * Whether the element may join a run of another kind, as canMerge allows it: it is not
     * mirrored and is neither of the two subtypes.
     */
    boolean isMergeable() {
        return !this.isMirrored() && !this.isSubtypeA() && !this.isSubtypeB();
    }

    int getZOrder() {
        // Bits 12-15 (mask 61440, 0xF000) hold z-orders 0-14; flags 0x3000 give 3.
        int zOrder = this.getMaskedBits(61440, 12);
        // 15 marks a value kept in the extras
        if (zOrder == 15) {
            zOrder = this.extras.getCount();
        }

        return zOrder;
    }

    void setZOrder(int zOrder) {
        // Values 0-14 fit in the four bits. Any other value, including negatives and 15, stores
        // the marker 15 and keeps the real value in extras, so setZOrder(20) reads back as 20.
        if (0 <= zOrder && zOrder < 15) {
            this.setMaskedBits(61440, 12, zOrder);
        } else {
            this.setMaskedBits(61440, 12, 15);
            this.ensureExtras();
            this.extras.setCount(zOrder);
        }

    }

    boolean isMirrored() {
        // Bit value 2 of the alignment bits; setMirrored clears it with -3, which is ~2.
        return (this.getAlignFlags() & 2) != 0;
    }

    void setMirrored(boolean value) {
        this.setAlignFlags(value ? this.getAlignFlags() | 2 : this.getAlignFlags() & -3);
    }

    boolean isDeleted() {
        // Bit value 1 of the alignment bits. A deleted element measures 0 in width, heights,
        // offsets and border spacing.
        return (this.getAlignFlags() & 1) != 0;
    }

    void setDeleted(boolean value) throws Exception {
        // Only a real change writes the bit and invalidates the parent, so repeated calls do
        // nothing more.
        if (value != this.isDeleted()) {
            this.setAlignFlags(value ? this.getAlignFlags() | 1 : this.getAlignFlags() & -2);
            this.checkFlags(3);
        }
    }

    LayoutElement getParentElement() {
        // No extras means no parent element.
        return !this.hasExtras() ? null : this.extras.getFirst();
    }

    void setParent(LayoutElement parent) {
        // Clearing the parent on an element without extras allocates nothing.
        if (parent != null) {
            this.ensureExtras();
        }

        if (this.hasExtras()) {
            this.extras.setFirst(parent);
        }

    }

    boolean hasOwner() {
        return null != this.getOwnerNode();
    }

    boolean hasOwnerLink() {
        return null != this.getContext();
    }

    LayoutElement getPrevNode() {
        return (LayoutElement)this.nextSibling;
    }

    LayoutElement getPrevSibling() {
        // Once either peer link is set in extras, it replaces the list neighbor; clearPeers
        // restores list order.
        return this.hasPeers() ? this.extras.getThird() : this.getPrevNode();
    }

    void insertAfter(LayoutElement node) {
        this.ensureExtras();
        this.extras.setThird(node);
    }

    LayoutElement getNextNode() {
        return (LayoutElement)this.previousSibling;
    }

    LayoutElement getNextSibling2() {
        return this.hasPeers() ? this.extras.getSecond() : this.getNextNode();
    }

    void insertBefore(LayoutElement node) {
        this.ensureExtras();
        this.extras.setSecond(node);
    }

    boolean hasPeers() {
        return this.hasExtras() && (this.extras.getSecond() != null || this.extras.getThird() != null);
    }

    void clearPeers() {
        // Clears both peer links but keeps the extras object and its other data.
        if (!this.hasExtras()) {
            return;
        }
        this.extras.setSecond(null);
        this.extras.setThird(null);
    }

    /**
     * The section break (the page view, type 1) that holds this element; null outside one.
     */
    SectionBreak getSection() {
        return findTableRow();
    }

    /** The paragraph format of the paragraph whose span (type 32) lays this element out. */
    CharacterRun getParagraphFormat() {
        return ((Span) findAncestor(32)).getParagraphFormat();
    }

    /** The paragraph whose span (type 32) lays this element out; null outside a paragraph's span. */
    Document3 getFormat() {
        Span span = (Span) findAncestor(32);
        return null == span ? null : (Document3) span.getNode().getNode();
    }

    /** The paragraph format of getFormat(), the paragraph this element stands in. */
    CharacterRun getProperties() {
        return getFormat().getParagraphFormat();
    }

    /** Whether the element is not laid out on a page (no section break holds it). */
    boolean isEmpty() {
        return null == getSection();
    }

    /**
     * The section layout of the page that holds this element (the part its section break
     * belongs to); null outside a page.
     */
    SectionLayout getSectionLayout() {
        SectionBreak section = this.getSection();
        return null == section ? null : (SectionLayout) section.getContext();
    }

    DocumentLayer getDocLayer() {
        // Casts the parent view to DocumentLayer, so a parent of another type fails with
        // ClassCastException.
        return (DocumentLayer)this.getParent();
    }

    /**
     * The tag that this element is laid out for: the layout part of its paragraph (type 32), which
     * owns the element; null when no paragraph part owns it.
     */
    DocumentNode getTgRef() {
        return Cast.as(this.getLayoutOwner(), DocumentNode.class);
    }

    /** The view that holds this element in the layout; null once the element is unlinked. */
    LayoutView getOwnerNode() {
        return this.getParent();
    }

    LayoutView getElementGroup() {
        return this.getOwnerNode();
    }

    LayoutElement getPrevAny() {
        return (LayoutElement)this.getNextSibling();
    }

    LayoutElement getPrevVisible() {
        return !this.hasPeers() ? this.getPrevAny() : this.getNextPeer();
    }

    LayoutElement getNextAny() {
        return (LayoutElement)this.getPreviousSibling();
    }

    LayoutElement getNextVisible() {
        return !this.hasPeers() ? this.getNextAny() : this.getPrevSameType();
    }

    DocumentSettings getSettings() {
        return this.context;
    }

    /** The shape this element lays out; null for text and other content that is not a shape. */
    Container getShape() {
        return null;
    }

    /** The wrap type of the element's shape (Container.getWrapType); 0 (inline) for other content. */
    int getWrapType() {
        return null == getShape() ? 0 : getShape().getWrapType();
    }

    /** Whether the element's shape grows to fit its text (its text box's fit-shape-to-text, 190, as BoxLayout reads it). */
    boolean isAutoFit() {
        Block block = Cast.as(getShape(), Block.class);
        return null != block && block.getTextBox().isFitShapeToText();
    }

    /** Whether the element is printed: a shape only with its fPrint flag (959, on by default). */
    boolean isPrinted() {
        return null == getShape() || (Boolean) getShape().getProperty(959);
    }

    /** Whether a positioned element may stand over others here: the shape's fAllowOverlap (950, on by default). */
    boolean isFloatingAllowed() {
        return null == getShape() || (Boolean) getShape().getProperty(950);
    }

    /** Whether the element's shape stands in a group shape. */
    boolean isGrouped() {
        return null != getShape() && getShape().isInGroup();
    }

    /** The compatibility options of the document this element is laid out for. */
    CompatSettings getStyle() {
        return getDocument().getContentModel().getCompatibilityOptions();
    }

    void setContext(DocumentSettings context) throws Exception {
        // Setting the same reference is a no-op, so the parent is invalidated only by a real
        // change.
        if (context == this.context) {
            return;
        }
        this.context = context;
        if (this.getParent() != null) {
            this.getParent().checkFlags(3);
        }

    }

    StyleSheet getStyleSheet() {
        return this.hasExtras() ? this.extras.getDocument() : null;
    }

    void setStyleSheet(StyleSheet styleSheet) {
        // Extras are created even when the style sheet is unchanged.
        this.ensureExtras();
        if (styleSheet == this.extras.getDocument()) {
            return;
        }
        this.extras.setDocument(styleSheet);
    }

    LayoutElement getLinkedNode() {
        return this.hasExtras() ? this.extras.getOwner() : null;
    }

    void setLinkedNode(LayoutElement node) {
        this.ensureExtras();
        this.extras.setOwner(node);
    }

    void replaceNode(LayoutElement replacement) throws Exception {
        // Inserts replacement after this element in the owner's content, then copies settings,
        // parent element, z-order, mirroring, position, top and bottom borders and owner onto it.
        // getContext must be non-null, since its content is read first. The replacement is spliced
        // into the sibling links only when this element sits in a view. In that case it is also
        // appended to the group if this element was last, and added to the document layer.
        ListCursor cursor = this.getContext().getContent();
        cursor.seek(this);
        cursor.insertAfter(replacement);
        replacement.setContext(this.getSettings());
        replacement.setParent(this.getParentElement());
        replacement.setZOrder(this.getZOrder());
        replacement.setMirrored(this.isMirrored());
        replacement.setX(this.getX());
        replacement.setY(this.getY());
        replacement.setTopBorder(this.hasTopBorder());
        replacement.setBottomBorder(this.hasBottomBorder());
        replacement.setOwner(this.getContext());
        // Forces this element to re-measure on the next getMeasuredWidth call.
        this.setCachedLength(Integer.MIN_VALUE);
        if (this.hasOwner()) {
            // Read before the splice below, which changes what isLastInList sees.
            boolean wasLast = this.isLastInList();
            replacement.onReplaced(this.getElementGroup());
            // Splice: replacement points to this element and to its old nextSibling, that node
            // points back to replacement, and this element's nextSibling becomes replacement.
            replacement.previousSibling = this;
            replacement.nextSibling = this.nextSibling;
            if (null != replacement.nextSibling) {
                replacement.getPrevNode().previousSibling = replacement;
            }

            this.nextSibling = replacement;
            if (wasLast) {
                this.getElementGroup().appendChild(replacement);
            }

            this.getDocLayer().addNode((DocumentPart)replacement);
        }
    }

    void removeNode() throws Exception {
        // Absorbs and unlinks the element that getNextNode returns. It removes that element from
        // the owner's content through a copied cursor and takes over its bottom border. It drops
        // this element from the layer or group when the removed node was last or first, clears the
        // removed node's view and layout owner, and relinks past it. getContext and getNextNode
        // must both be non-null.
        this.setCachedLength(Integer.MIN_VALUE);
        ListCursor cursor = this.getContext().getContent().copyCursor();
        cursor.seek(this.getNextNode());
        cursor.removeCurrent();
        cursor.movePrevious();
        this.setBottomBorder(this.getNextNode().hasBottomBorder());
        if (this.getNextNode().isLastInList()) {
            this.getNextNode().getDocLayer().unlinkNode(this);
        }

        if (this.getNextNode().isFirstInList()) {
            this.getNextNode().getElementGroup().removeChild(this);
        }

        this.previousSibling.setParent((LayoutView)null);
        this.previousSibling.setLayoutOwner((LayoutOwner)null);
        // Links past the removed node; the back link is set only when a node follows.
        this.previousSibling = this.previousSibling.previousSibling;
        if (null != this.previousSibling) {
            this.previousSibling.nextSibling = this;
        }
    }

    boolean canMerge(int widthCode) throws Exception {
        // True only when this element and its next node could join into one run; each test returns
        // false at the first mismatch. A next node must exist, and this element's width code must
        // be 5121 or widthCode and equal the next node's. Neither element may be mirrored or in
        // special mode, and the next node may not be a PlaceholderNode. Type codes, settings, font
        // flags and bold flags must match, and kinds must match when either side is subtype A or
        // B. Combined children must stay at or below 16382, the summed widths must fit an int, and
        // a TextRun2 needs zero justify spacing.
        if (this.isLastInList()) {
            return false;
        } else if (this.computeWidth() != 5121 && this.computeWidth() != widthCode) {
            return false;
        } else if (this.isMirrored()) {
            return false;
        } else if (this.getNextNode().getTypeCode() != this.getTypeCode()) {
            return false;
        } else if (this.getNextNode() instanceof PlaceholderNode) {
            return false;
        } else if (this.computeWidth() != this.getNextNode().computeWidth()) {
            return false;
        } else if (this.getSettings() != this.getNextNode().getSettings()) {
            return false;
        } else if (!this.isInSpecialMode() && !this.getNextNode().isInSpecialMode()) {
            if (this.getNextNode().isMirrored() != this.isMirrored()) {
                return false;
            } else if (this.getChildCount() + this.getNextNode().getChildCount() > 16382) {
                return false;
            } else if (Integer.MAX_VALUE - this.getMeasuredWidth() < this.getNextNode().getMeasuredWidth()) {
                return false;
            } else if (this instanceof TextRun2 && ((TextRun2)this).justifySpacing() != 0) {
                return false;
            } else if (this.getKind() != this.getNextNode().getKind() && (this.isSubtypeA() || this.getNextNode().isSubtypeA() || this.isSubtypeB() || this.getNextNode().isSubtypeB())) {
                return false;
            } else if (this.getFontFlag() != this.getNextNode().getFontFlag()) {
                return false;
            } else if (this.hasBoldFlag() != this.getNextNode().hasBoldFlag()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    int computeTotalHeight() throws Exception {
        // The element's X plus its leading border spacing; getBounds uses it as its first value.
        return this.getX() + this.getTopSpacing();
    }

    int computeEdgeSpacing(int index) {
        // The first index takes the top spacing, and the last index (or any beyond it) the bottom
        // spacing. With no children the last index is -1, so index 0 gets both: top 15 and bottom
        // 15 give 30.
        int spacing = 0;
        if (0 == index) {
            spacing += this.getTopSpacing();
        }

        if (index >= this.getChildCount() - 1) {
            spacing += this.getBottomSpacing();
        }

        return spacing;
    }

    int getTopSpacing() {
        return this.spacingFor(this.hasTopBorder());
    }

    int getBottomSpacing() {
        return this.spacingFor(this.hasBottomBorder());
    }

    /** The space before the element's content: its leading border spacing. */
    int getLeadingWidth() {
        return this.getTopSpacing();
    }

    /** The space after the content; with the leading width and content it makes up getWidth. */
    int getTrailingWidth() {
        return this.getBottomSpacing() + this.getExtraSpacing();
    }

    private int spacingFor(boolean hasBorder) {
        // Border width only when the flag is set and the element is not deleted.
        return hasBorder && !this.isDeleted() ? this.getSettings().getBorderWidth() : 0;
    }

    Rect getBounds() throws Exception {
        // The vertical values are inset by the border width at both ends: getY plus the width, and
        // page height less twice the width.
        return new Rect(this.computeTotalHeight(), this.getY() + this.getSettings().getBorderWidth(), this.getMeasuredWidth() + this.getExtraSpacing(), this.getDocLayer().getPageHeight() - 2 * this.getSettings().getBorderWidth());
    }

    int computeRight() throws Exception {
        // Page width, plus the page setup's gutter when the element lies in a section layout.
        return this.getDocLayer().getPageWidth() + (null == this.getSectionLayout() ? 0 : this.getSectionLayout().getPageSetup().getGutter());
    }

    int computeBorderInset() throws Exception {
        return FieldTypes.isBreakOrSpecial(this.getTypeCode()) ? this.getSettings().getBorderWidth() : 0;
    }

    boolean hasTopBorder() {
        return this.testFlag(4);
    }

    void setTopBorder(boolean value) {
        this.setFlag(4, value);
    }

    boolean hasBottomBorder() {
        return this.testFlag(8);
    }

    void setBottomBorder(boolean value) {
        this.setFlag(8, value);
    }

    boolean hasLeftBorder() {
        // Also true while the layer has a pending section, whatever bit 16 holds, so
        // setLeftBorder(false) does not make it false then.
        return this.testFlag(16) || null != this.getDocLayer() && this.getDocLayer().hasPendingSection();
    }

    void setLeftBorder(boolean value) {
        this.setFlag(16, value);
    }

    boolean hasRightBorder() {
        return this.testFlag(32);
    }

    void setRightBorder(boolean value) {
        this.setFlag(32, value);
    }

    FieldNode4 findAncestor(boolean skipSelf, int... fieldTypes) {
        // Walks up the parent elements, starting from this element or, when skipSelf is set, from
        // its parent. Returns the first FieldNode4 whose type code is in fieldTypes; an empty
        // fieldTypes accepts any FieldNode4. Returns null when none is found.
        for(LayoutElement node = skipSelf ? this.getParentElement() : this; null != node; node = node.getParentElement()) {
            if (node instanceof FieldNode4) {
                FieldNode4 field = (FieldNode4)node;
                if (fieldTypes.length <= 0 || ArgumentChecks.indexOf(fieldTypes, field.getTypeCode(), 0, fieldTypes.length) >= 0) {
                    return field;
                }
            }
        }

        return null;
    }

    boolean isSubtypeA() {
        return this.getKind() == 2;
    }

    boolean isSubtypeB() {
        return this.getKind() == 3;
    }

    LayoutElement findPrevRecord() throws Exception {
        LayoutElement node;
        // Skips back over neighbors of type code 0, then returns the first other neighbor only if
        // its type code is 9217.
        for(node = this.getPrevAny(); node != null && node.getTypeCode() == 0; node = node.getPrevAny()) {
        }

        return node != null && node.getTypeCode() == 9217 ? node : null;
    }

    ElementLayout getTextMetrics() {
        // Null when the settings do not use text metrics. Otherwise the metrics are resolved once
        // and kept in extras. They come from the document text cache under the settings' cache
        // key, or are created from the settings' font metrics and defaults and stored there on a
        // miss, so elements with the same key share one ElementLayout.
        if (!this.getSettings().usesTextMetrics()) {
            return null;
        } else {
            boolean needsLookup = !this.hasExtras() || this.extras.getContext() == null;
            if (needsLookup) {
                this.ensureExtras();
                String cacheKey = this.getSettings().getCacheKey();
                this.extras.setContext((ElementLayout)this.getDocument().getTextCache().get(cacheKey));
                if (this.extras.getContext() == null) {
                    this.extras.setContext(ElementLayout.createElement(this.getSettings().getFontMetrics(), this.getDocument().getLayoutSource(), this.getSettings().getDefaultFont(), this.getSettings().getDefaultSize(), this.getSettings().getDefaultStyle(), this.getSettings().getDefaultColor(), this.getSettings().getDefaultEffects()));
                    this.getDocument().getTextCache().put(cacheKey, this.extras.getContext());
                }
            }

            return this.extras.getContext();
        }
    }

    void setTextMetrics(ElementLayout metrics) {
        this.ensureExtras();
        this.extras.setContext(metrics);
    }

    @Override
    public ListNode getPreviousLink() {
        return this.previousLink;
    }

    @Override
    public void setPreviousLink(ListNode previousLink) {
        this.previousLink = previousLink;
    }

    @Override
    public ListNode getNextLink() {
        return this.nextLink;
    }

    @Override
    public void setNextLink(ListNode nextLink) {
        this.nextLink = nextLink;
    }

    @Override
    public int getSlotIndex() {
        return this.slotIndex;
    }

    @Override
    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    @Override
    public int getExtraIndex() {
        return this.extraIndex;
    }

    @Override
    public void setExtraIndex(int extraIndex) {
        this.extraIndex = extraIndex;
    }

    @Override
    public boolean isSlotEmpty() {
        // Integer.MIN_VALUE is the empty-slot sentinel, which is also the field's initial value.
        return this.getSlotIndex() == Integer.MIN_VALUE;
    }

    @Override
    public void clearSlot() {
        this.setSlotIndex(Integer.MIN_VALUE);
    }

    private void updateFrame() {
        // Only an owning view whose layout node has type 16 finishes its layout here.
        if (this.getOwnerNode() != null && this.getOwnerNode().getLayoutNode().getType() == 16) {
            this.getElementGroup().finishLayout();
        }

    }

    private boolean isInSpecialMode() {
        // Any nonzero mode flag counts, and canMerge refuses such elements.
        return this.getSettings().getModeFlags() != 0;
    }

    protected boolean testFlag(int mask) {
        // True only when every bit of mask is set: testFlag(12) needs both the top and bottom
        // border bits.
        return (this.flags & '\uffff' & mask & '\uffff') == (mask & '\uffff');
    }

    protected void setFlag(int mask, boolean value) {
        // Sets or clears the bits of mask, keeping the other low bits and dropping anything above
        // bit 15.
        if (value) {
            this.flags = this.flags & '\uffff' | mask & '\uffff';
        } else {
            this.flags = ~(mask & '\uffff') & this.flags & '\uffff';
        }

    }

    private int getAlignFlags() {
        return this.getMaskedBits(448, 6);
    }

    private void setAlignFlags(int value) {
        this.setMaskedBits(448, 6, value);
    }

    protected int getMaskedBits(int mask, int shift) {
        // Extracts a field as flags and mask shifted down. For the alignment mask 448 (bits 6-8),
        // flags 0x0080 give 2, the mirrored bit.
        return (this.flags & '\uffff' & mask) >> shift;
    }

    protected void setMaskedBits(int mask, int shift, int value) {
        // Replaces only the bits under mask, so a value too wide is cut. Shifting 20 into the
        // z-order mask leaves 4, which is why setZOrder stores large values in extras.
        this.flags = (flags & '\uffff') & ~mask | value << shift & mask;
    }

    protected void ensureExtras() {
        // Creates the extras object on first need and keeps any existing data.
        if (!this.hasExtras()) {
            this.extras = new SearchState();
        }

    }

    protected boolean hasExtras() {
        return this.extras != null;
    }

    protected Object cloneObject() {
        try {
            // Object.clone gives a shallow copy because the class is Cloneable; the checked
            // exception is turned into IllegalStateException.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
