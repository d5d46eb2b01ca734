package com.zaldavan.style;

import imaging.Checks;
import imaging.ListUtils;
import java.util.ArrayList;

/**
 * The caption of a chart element (a title, an axis title or a scale caption): its text, shape and
 * text properties and manual layout. The host says where it goes.
 */
class TitleStyle implements Cloneable {

    private PlotArea spacing;
    /**
     * Hidden until setEnabled(true).
     */
    private boolean visible;

    private ShapeStyle paragraphs;
    private SeriesTitle textBody;
    private SeriesGroup lineProps;

    private CharacterFormat cellRef;

    private Host source;
    private Document2 owner;

    TitleStyle(Host source, Document2 doc) {
        // source and owner are shared with every copy made by copy.
        this.owner = doc;
        this.source = source;
    }

    /**
     * Creates an independent copy of this data entry.
     *
     * @return The requested object.
     */
    TitleStyle copy() {
        // Object.clone copies fields shallowly. The four settings objects below are copied again
        // so the clone does not share them. source and owner stay shared.
        TitleStyle clone = (TitleStyle) cloneObject();

        // Clear cell reference.
        clone.cellRef = null;

        // Copy paragraph settings.
        if (paragraphs != null) {
            clone.paragraphs = paragraphs.copy();
        }

        // Copy text settings.
        if (textBody != null) {
            clone.textBody = textBody.copy();
        }

        // Copy spacing settings.
        if (spacing != null) {
            clone.spacing = spacing.copy();
        }

        // Copy line settings.
        if (lineProps != null) {
            clone.lineProps = lineProps.copy();
        }

        return clone;
    }

    /**
     * Gets the text associated with this text.
     *
     * @return The requested text.
     */
    public String getText() {
        // With no text body, the caption reads as "", the same as after setText with empty text.
        return getTextBody() == null ? "" : getTextBody().getText();
    }

    /**
     * Sets the text associated with this text. Setting an empty string
     * removes the text.
     *
     * @param val The new text.
     */
    public void setText(String val) {
        // Null or empty text removes the whole text body.
        if (!Checks.hasText(val)) {
            // After this, getText returns "" and getTextBody returns null.
            setTextBody((SeriesTitle) null);
            return;
        }
        if (getTextBody() == null) {
            // A new body gets one entry holding one text node, the shape that the last step of
            // this method writes into.
            setTextBody(new SeriesTitle());
            getTextBody().setStrRef(createInitializer());
        } else if (getTextBody().getStrRef() != null) {
            ArrayList ds
                    = getTextBody().getStrRef().getSeries();
            // Entries are removed from the end, so entry 0 is the one kept.
            while (ds.size() != 1) {
                ds.remove(ds.size() - 1);
            }

            ArrayList ss
                    = ((ElementGroup) ds.get(0)).getChildren();
            // Only child 0 of the kept entry stays, and it receives the new text.
            while (ss.size() != 1) {
                ss.remove(ss.size() - 1);
            }
        } else {
            // A body that had rich text but no string reference gets a fresh one-entry reference.
            getTextBody().setStrRef(createInitializer());
        }

        // Rich text is cleared so the plain label is the only text left. This relies on
        // createInitializer or the trimming above leaving entry 0 with child 0.
        getTextBody().setRichText(null);
        ((TextNode3) (getTextBody().getStrRef()
                .getSeries().get(0)).getChildren().get(0)).setText(val);
    }

    /**
     * Gets a value indicating whether text is being shown.
     *
     * @return True if visible; false if hidden.
     */
    public boolean isEnabled() {
        return visible;
    }

    /**
     * Sets a value indicating whether text is being shown.
     *
     * @param visible True if visible; false if hidden.
     */
    public void setEnabled(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns true if the user can edit this chart text.
     *
     * @return Whether the user can edit this chart text.
     */
    public boolean isWritable() {
        // Writability is the inverse of the source's full flag, which setWritable sets as
        // overflow.
        return !source.isDeleted();
    }

    /**
     * Sets whether the user can edit this chart text.
     *
     * @param writable Whether the user can edit this chart text.
     */
    public void setWritable(boolean writable) {
        source.setOverlay(!writable);
    }

    /** Whether the caption may overlap the plot (c:overlay); the host keeps it. */
    boolean isOverlay() {
        return source.isOverlay();
    }

    void setOverlay(boolean overlay) {
        source.setOverlay(overlay);
    }

    /**
     * Gets spacing characteristics for a text: the manual layout (c:layout), or null.
     *
     * @return The requested object.
     */
    PlotArea getLayout() {
        // This is null when the caption has no manual layout.
        return spacing;
    }

    /**
     * Sets spacing characteristics for a text.
     */
    void setLayout(PlotArea spacing) {
        this.spacing = spacing;
    }

    /**
     * Gets the caption's shape properties (c:spPr).
     *
     * @return The requested object.
     */
    ShapeStyle getStyle() {
        // Created on first access, so this never returns null. getTextBody, by contrast, can
        // return null.
        if (paragraphs == null) {
            paragraphs = new ShapeStyle();
        }
        return paragraphs;
    }

    /**
     * Sets the caption's shape properties.
     */
    void setStyle(ShapeStyle props) {
        paragraphs = props;
    }

    /**
     * Gets the text body of this text (c:tx); null until text is given, hosts then fill in their
     * default caption.
     *
     * @return The requested object.
     */
    SeriesTitle getTextBody() {
        return textBody;
    }

    /**
     * Sets the text body of this text.
     */
    void setTextBody(SeriesTitle tb) {
        textBody = tb;
    }

    /**
     * Gets the caption's text properties (c:txPr), optionally creating
     * them.
     *
     * @return The requested object.
     */
    SeriesGroup getTextStyle() {
        // Created on first access, so getTextStyle never returns null.
        if (lineProps == null) {
            lineProps = new SeriesGroup();
        }
        return lineProps;
    }

    /**
     * Builds one entry holding one Listener, which is the shape setText expects.
     */
    private ChartModel createInitializer() {
        // Builds one entry (ElementGroup) with default run properties and one TextNode3 child,
        // wrapped in a new ChartModel.
        ChartModel ref = new ChartModel();
        ElementGroup cache = new ElementGroup();
        configure(cache.getShape3d());
        cache.accept(new TextNode3());
        ref.addSeries(cache);
        return ref;
    }

    /**
     * Sets appropriate default settings for a data model.
     *
     * @param val The model to configure.
     */
    private void configure(MarkerSettings val) {
        // The flag is set before the default run properties are read and filled.
        val.setHasDefaultRunProps(true);
        ChartValues props = val.getDefaultRunProps();
        props.setSize(new PercentValue2(1400));

        // Set default attributes.
        props.setBold(false);
        props.setItalic(false);
        props.setUnderline(0);
        props.setStrike(0);
        props.setKerning(new PercentValue2(1200));
        props.setSpacing(new PercentValue2(0));
        props.setBaseline(0.0);

        // The transforms added below are applied to this scheme colour, and the result becomes the
        // fill.
        SchemeColorValue color = new SchemeColorValue();
        color.setSchemeIndex(12);

        MultiplyOperation2 lm = new MultiplyOperation2();
        lm.setAngle(0.65);

        AddOperation rm = new AddOperation();
        rm.setAngle(0.35);

        // The multiply transform is appended before the add, so their list order is 0.65 first,
        // then 0.35.
        ListUtils.addAndGetIndex(color.getChildren(), lm);
        ListUtils.addAndGetIndex(color.getChildren(), rm);

        props.setFill(new SeriesPlot(color));
    }

    /**
     * Returns a clone of this object.
     *
     * @return The requested object.
     */
    protected Object cloneObject() {
        // This class implements Cloneable, so the checked exception is rethrown only as an
        // IllegalStateException.
        try {
            // The clone is shallow; copy replaces the shared settings objects afterwards.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
