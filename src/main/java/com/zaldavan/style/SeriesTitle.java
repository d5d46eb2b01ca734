/*
 * Supplies the text of a title from one of three sources: a string reference, rich text or a
 * literal string. getText prefers the string reference whenever one is set, concatenating the text
 * of every TextNode3 child with no separator; otherwise buildText joins the rich-text point texts.
 * refType is 0 after setLiteralText and 1 after setStrRef.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.Checks;
import imaging.StringUtils2;
import imaging.TextBuilders;

class SeriesTitle implements Cloneable {

    private int refType;
    private SeriesLabel richText;
    private ChartModel strRef;
    private String literalText;
    private String cachedText;

    SeriesTitle copy() {
        SeriesTitle copy = (SeriesTitle) cloneObject();
        if (this.richText != null) {
            copy.richText = this.richText.copy();
        }
        if (this.strRef != null) {
            copy.strRef = this.strRef.copy();
        }
        return copy;
    }

    int getRefType() {
        return this.refType;
    }

    SeriesLabel getRichText() {
        return this.richText;
    }

    void setRichText(SeriesLabel richText) {
        this.richText = richText;
    }

    String buildText() {
        // A non-empty cached text wins even over newly set rich text; setRichText leaves the cache
        // alone, so only setLiteralText replaces it. With no rich text the cached value, possibly
        // null, is returned.
        if (Checks.hasText(this.cachedText) || 
        (this.richText == null)) {
            return this.cachedText;
        }
        StringBuilder result = new StringBuilder();
        // Walks getCount entries of the rich-text points, skipping null ones and adding a space
        // after each, then trims the trailing space.
        for (int i = 0; i < getRichText().getSeries().getCount(); i++) {
            DataPoint point = (DataPoint) getRichText().getSeries().getPoints().get(i);
            if (point != null) {
                TextBuilders.appendIfNotNull(result, point.getText());
                TextBuilders.appendIfNotNull(result, " ");
            }
        }
        this.cachedText = StringUtils2.trim(result.toString());
        return this.cachedText;
    }

    void setLiteralText(String literalText) {
        this.refType = 0;
        this.literalText = literalText;
        this.cachedText = literalText;
        this.richText = null;
    }

    String getLiteralText() {
        return this.literalText;
    }

    ChartModel getStrRef() {
        return this.strRef;
    }

    /**
     * Leaves richText and literalText in place; getText still switches to the reference because it
     * is non-null.
     */
    void setStrRef(ChartModel strRef) {
        this.refType = 1;
        this.strRef = strRef;
    }

    String getText() {
        if (getStrRef() != null) {
            StringBuilder result = new StringBuilder();
            Iterator iterator = getStrRef().getSeries().iterator();
            while (iterator.hasNext()) {
                for (BaseLayer child : ((ElementGroup) iterator.next()).getChildren()) {
                    if ((child instanceof TextNode3)) {
                        TextBuilders.appendIfNotNull(result, ((TextNode3) child).getText());
                    }
                }
            }
            return result.toString();
        }
        return buildText();
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
