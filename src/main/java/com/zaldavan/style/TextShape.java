/*
 * Holds a text body, its transform frame and the useSpRect flag for a txSp element read by
 * TextBodyParser.parseTxSp. The getters create the body and frame on first access, so callers can
 * fill them in place. copy clones the object, then replaces the body and frame with their own
 * copies when they are present.
 */
package com.zaldavan.style;

class TextShape implements Cloneable {
    private ChartModel textBody;
    private ShapeFrame props;
    private boolean useSpRect;

    TextShape copy() {
        // The fields are read directly rather than through the lazy getters, so a body or frame
        // that is still null stays null in the copy.
        TextShape newSp = (TextShape) cloneSelf();
        if (props != null)
            newSp.props = props.copy();
        if (textBody != null)
            newSp.textBody = textBody.copy();
        return newSp;
    }

    ShapeFrame getTextTransform() {
        if (props == null)
            props = new ShapeFrame();
        return props;
    }

    void setProps(ShapeFrame props) {
        this.props = props;
    }

    boolean isUseSpRect() {
        return useSpRect;
    }

    void setUseSpRect(boolean useSpRect) {
        this.useSpRect = useSpRect;
    }

    ChartModel getTextBody() {
        if (textBody == null)
            textBody = new ChartModel();
        return textBody;
    }

    void setTextBody(ChartModel textBody) {
        this.textBody = textBody;
    }

    protected Object cloneSelf() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
