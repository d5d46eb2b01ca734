/*
 * Holds the rendering settings for a document: boolean flags, eleven outline colors that start
 * transparent, a z-index, a display mode, a ShadingPalette of options and an export compliance
 * source. applyStyleFrom copies values from an ExportSource, and applyStyle copies them from the
 * context's display settings. Each change found goes through applyChange, which invalidates the
 * context's layout only when one exists. The code, not the names, pairs accessors with fields;
 * isSelected and setSelected, for example, use the bold field. copy produces a shallow clone.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Cast;

class RenderContext2 implements Cloneable {
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strike;
    private boolean visible;
    private boolean hidden;
    private boolean wrapped;
    private boolean clipped;
    private boolean fixed;
    private boolean collapsed;
    private boolean forced;
    private ArgbColor topStyle;
    private ArgbColor rightStyle;
    private ArgbColor bottomStyle;
    private ArgbColor leftStyle;
    private ArgbColor outlineStyle;
    private ArgbColor startStyle;
    private ArgbColor endStyle;
    private ArgbColor beforeStyle;
    private ArgbColor afterStyle;
    private ArgbColor firstStyle;
    private ArgbColor lastStyle;
    private int zIndex;
    private boolean selected;
    private boolean active;
    /**
     * Created in the constructor and shared with copies, since clone copies the reference.
     */
    private ShadingPalette attributes;
    private LayoutCalculator listStyle;
    private int displayMode;
    private ExportSource compliance;
    private boolean pending;
    private boolean hyphenationWarningShown;
    // Set by the program that lays the document out; none is set by default, so the callers take their plain path
    // (kind-5 fields are skipped, no frame covers its content, tables keep their frame offset).
    private boolean enabled;
    private boolean covering;
    private boolean noWrap;
    // Documents are Unicode by default: shape type 21857 keeps its own type.
    private boolean unicode = true;
    // Word's page layout (consecutive floating parts kept in one column when content is aligned); off until set.
    private boolean wordStyle;

    /**
     * Every color starts transparent and the z-index and display mode start at 0; all booleans
     * start false except unicode.
     */
    RenderContext2() {
        this.topStyle = ArgbColor.TRANSPARENT;
        this.rightStyle = ArgbColor.TRANSPARENT;
        this.bottomStyle = ArgbColor.TRANSPARENT;
        this.leftStyle = ArgbColor.TRANSPARENT;
        this.outlineStyle = ArgbColor.TRANSPARENT;
        this.startStyle = ArgbColor.TRANSPARENT;
        this.endStyle = ArgbColor.TRANSPARENT;
        this.beforeStyle = ArgbColor.TRANSPARENT;
        this.afterStyle = ArgbColor.TRANSPARENT;
        this.firstStyle = ArgbColor.TRANSPARENT;
        this.lastStyle = ArgbColor.TRANSPARENT;
        this.zIndex = 0;
        this.attributes = new ShadingPalette();
        this.displayMode = 0;
    }

    RenderContext2 copy() {
        return (RenderContext2)this.cloneState();
    }

    /**
     * Sets italic, strike, underline and visible together; bold and the other flags keep their
     * values.
     */
    void setAllFlags(boolean val) {
        this.setItalic(val);
        this.setStrike(val);
        this.setUnderline(val);
        this.setVisible(val);
    }

    ExportSource getCompliance() {
        // With no source set, a default PdfSaveOptions is created once and kept.
        if (this.compliance == null) {
            this.compliance = new PdfSaveOptions();
        }

        return this.compliance;
    }

    void setCompliance(ExportSource source) {
        // A flow-format source (not a fixed-page one) is ignored and the earlier compliance stays. A null source throws
        // NullPointerException.
        if (!source.isFlowFormat()) {
            this.compliance = source;
        }

    }

    boolean isTopBold() {
        // Reads the italic field, the same one setItalic writes.
        return this.italic;
    }

    void setItalic(boolean val) {
        this.italic = val;
    }

    boolean isUnderline() {
        return this.underline;
    }

    void setUnderline(boolean val) {
        this.underline = val;
    }

    boolean isStrike() {
        return this.strike;
    }

    void setStrike(boolean val) {
        this.strike = val;
    }

    boolean isVisible() {
        return this.visible;
    }

    void setVisible(boolean val) {
        this.visible = val;
    }

    boolean isActive() {
        return this.active;
    }

    boolean isSelected() {
        // isSelected and setSelected read and write the bold field.
        return this.bold;
    }

    void setSelected(boolean val) {
        this.bold = val;
    }

    boolean isHidden() {
        return this.hidden;
    }

    void setHidden(boolean val) {
        this.hidden = val;
    }

    boolean isWrapped() {
        // Reads the hidden field, so it always equals isHidden.
        return this.hidden;
    }

    boolean isClipped() {
        // True when either the wrapped field or the hidden field is set.
        return this.wrapped || this.hidden;
    }

    boolean isFixed() {
        // isFixed and setFixed use the clipped field, which applyStyleFlags drives from the tagged
        // option.
        return this.clipped;
    }

    void setFixed(boolean val) {
        this.clipped = val;
    }

    boolean isCollapsed() {
        // isCollapsed and setCollapsed use the fixed field.
        return this.fixed;
    }

    void setCollapsed(boolean val) {
        this.fixed = val;
    }

    boolean isForced() {
        // Reads the collapsed field.
        return this.collapsed;
    }

    boolean isPending() {
        // Reads the selected field.
        return this.selected;
    }

    boolean isFirst() {
        // isFirst reads the forced field that setForced writes.
        return this.forced;
    }

    void setForced(boolean val) {
        this.forced = val;
    }

    ArgbColor getElementOutlineColor() {
        // These four getters return topStyle, rightStyle, bottomStyle and outlineStyle. Among
        // them, only outlineStyle has a setter in this class.
        return this.topStyle;
    }

    ArgbColor getTextOutlineColor() {
        return this.rightStyle;
    }

    ArgbColor getClosedPathOutlineColor() {
        return this.bottomStyle;
    }

    ArgbColor getOpenPathOutlineColor() {
        return this.outlineStyle;
    }

    void setOutlineStyle(ArgbColor val) {
        this.outlineStyle = val;
    }

    public ArgbColor getStartStyle() {
        return this.startStyle;
    }

    public ArgbColor getEndStyle() {
        return this.endStyle;
    }

    public ArgbColor getPatternOutlineColor() {
        // Returns the beforeStyle field.
        return this.beforeStyle;
    }

    void setAfterStyle(ArgbColor val) {
        this.afterStyle = val;
    }

    ShadingPalette getOptions() {
        return this.attributes;
    }

    boolean isDefaultStyle() {
        return this.pending;
    }

    void setDefaultStyle(boolean val) {
        this.pending = val;
    }

    int getZIndex() {
        return this.zIndex;
    }

    void setZIndex(int val) {
        this.zIndex = val;
    }

    LayoutCalculator getLayoutCalculator() {
        return this.listStyle;
    }

    void setLayoutCalculator(LayoutCalculator val) {
        this.listStyle = val;
    }

    int getDisplayModeValue() {
        return this.displayMode;
    }

    void setDisplayModeValue(int val) {
        this.displayMode = val;
    }

    int getCompliantMode() {
        // toCompliantMode keeps modes 0, 1 and 2 and maps any other value to 0.
        return toCompliantMode(this.getDisplayModeValue());
    }

    boolean isWordStyle() {
        return this.wordStyle;
    }

    void setWordStyle(boolean val) {
        this.wordStyle = val;
    }

    /**
     * PDF/A-1 output (PDF color mode 1 or 2, the conformance level) allows no transparency
     * groups.
     */
    boolean isGroupingDisabled() {
        PdfSaveOptions options = Cast.as(this.getCompliance(), PdfSaveOptions.class);
        // A source that is not a PdfSaveOptions never disables grouping. For a PdfSaveOptions, any
        // color mode other than 0 does.
        return options != null && options.getColorMode() != 0;
    }

    private static int toCompliantMode(int mode) {
        switch (mode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    void applyStyle(Context context) {
        // Display values are copied only when the settings report a change; the palette block
        // below follows the same rule.
        if (context.getDisplaySettings().checkChanged(true)) {
            this.setVisible(context.getDisplaySettings().isVisible());
            this.setUnderline(context.getDisplaySettings().isUnderlined());
        }

        if (context.getDisplaySettings().getPaletteSettings().checkChanged(true)) {
            // Enabled and locked are stored as the negation of the settings' disabled and editable
            // values.
            this.getOptions().setEnabled(!context.getDisplaySettings().getPaletteSettings().isDisabled());
            this.getOptions().setVisible(context.getDisplaySettings().getPaletteSettings().isVisible());
            this.getOptions().setLocked(!context.getDisplaySettings().getPaletteSettings().isEditable());
            DataWriter palette = context.getDisplaySettings().getPaletteSettings();
            // The five level rules are kept in first-to-fifth order.
            this.getOptions().setLevelRules(new LevelRule[]{palette.getFirstRule(), palette.getSecondRule(), palette.getThirdRule(), palette.getFourthRule(), palette.getFifthRule()});
            ArgbColor color = ShadingPalette.resolveColor(palette.getColorIndex());
            // A transparent or white-no-alpha palette color is replaced by the color for index 11.
            if (ArgbColor.sameColor(color, ArgbColor.TRANSPARENT) || ArgbColor.sameColor(color, ArgbColor.WHITE_NO_ALPHA)) {
                color = ShadingPalette.resolveColor(11);
            }

            this.getOptions().setDefaultColor(color);
            this.getOptions().setScaleFactor(palette.getScale());
        }

    }

    void applyStyleFrom(Context context, ExportSource source) {
        // Order matters. The compliance source is stored first, and the display mode is compared
        // with its old value before being overwritten. Then the compliance, z-index and style
        // flags are applied, and last the display and palette settings are checked; each step that
        // finds a change invalidates the layout.
        this.setCompliance(source);
        // A flow-format source is not stored by setCompliance, but its mode, z-index and flags are
        // still applied.
        this.applyChange(this.getDisplayModeValue() != source.getMode(), context);
        this.setDisplayModeValue(source.getMode());
        this.applyComplianceFlags(source, context);
        this.applyZIndex(source, context);
        this.applyStyleFlags(source, context);
        this.applyChange(context.getDisplaySettings().checkChanged(false), context);
        this.applyChange(context.getDisplaySettings().getPaletteSettings().checkChanged(false), context);
    }

    private void applyStyleFlags(ExportSource source, Context context) {
        PdfSaveOptions options = Cast.as(source, PdfSaveOptions.class);
        if (options == null) {
            return;
        }
        // Only PdfSaveOptions sources set the fixed flag, taking it from isTagged.
        this.applyChange(this.isFixed() != options.isTagged(), context);
        this.setFixed(options.isTagged());
    }

    private void applyComplianceFlags(ExportSource source, Context context) {
        PdfSaveOptions options = Cast.as(source, PdfSaveOptions.class);
        if (options == null) {
            return;
        }
        // Color mode 0 makes hidden follow isOptimized. Modes 1 and 2 clear it, invalidating the
        // layout only if it was set, and any other mode throws IllegalStateException.
        switch (options.getColorMode()) {
            case 0:
                this.applyChange(this.isHidden() != options.isOptimized(), context);
                this.setHidden(options.isOptimized());
                break;
            case 1:
            case 2:
                this.applyChange(this.isHidden(), context);
                this.setHidden(false);
                break;
            default:
                throw new IllegalStateException("Unexpected compliance option.");
        }
    }

    private void applyZIndex(ExportSource source, Context context) {
        // Sources that are not Copyable2 leave the z-index unchanged.
        Copyable2 layered = Cast.as(source, Copyable2.class);
        if (layered == null) {
            return;
        }
        int zOrder = layered.getZOrder();
        this.applyChange(this.getZIndex() != zOrder, context);
        this.setZIndex(zOrder);
    }

    // Invalidates the context's layout when a setting has changed.
    private void applyChange(boolean changed, Context context) {
        // Without a layout there is nothing to invalidate, so a change is only recorded in the
        // fields.
        if (changed && context.hasLayout()) {
            context.invalidateLayout();
        }

    }

    protected Object cloneState() {
        try {
            // Object.clone copies the fields one by one, so the clone shares the palette,
            // compliance source and layout calculator with this instance.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Set once the missing-hyphenation-dictionary warning has been reported for these settings.
     */
    boolean isHyphenationWarningShown() {
        return hyphenationWarningShown;
    }

    void setHyphenationWarningShown(boolean value) {
        hyphenationWarningShown = value;
    }

    /**
     * Whether fields of kind 5 are updated with their linked layouts (FieldUpdater).
     */
    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Whether a floating frame covers the formats laid out inside it (LayoutItem.isCovered).
     */
    boolean isCovering() {
        return covering;
    }

    void setCovering(boolean value) {
        covering = value;
    }

    /**
     * Whether the document's text is Unicode (ShapeTypeNode reads shape type 21857 as 21537 otherwise).
     */
    boolean isUnicode() {
        return unicode;
    }

    void setUnicode(boolean value) {
        unicode = value;
    }

    /**
     * Whether tables are laid out without wrapping, at frame offset 0 (LinePositioner).
     */
    boolean isNoWrap() {
        return noWrap;
    }

    void setNoWrap(boolean value) {
        noWrap = value;
    }
}
