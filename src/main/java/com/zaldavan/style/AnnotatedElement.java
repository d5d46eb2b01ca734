package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Provides an object model to represent the ANNOTATED field.
 */
public class AnnotatedElement extends FieldBase implements ResultProvider {
    /**
     * Mapping between property names and indexes.
     */
    private static final AttributeIndex annotationKeys = new AttributeIndex("\\h", "\\o", "\\b", "\\c", "\\d", "\\f", "\\l", "\\s", "\\t");


    /**
     * Gets the value of the "\\b" switch.
     */
    public String getBorderStyle() throws Exception {
        return getFieldCode().getText("\\b");
    }

    /**
     * Sets the value of the "\\b" switch.
     */
    public void setBorderStyle(String s) throws Exception {
        // The \b, \f, \l and \t setters use setSwitchText, while \c, \d and \s use setText.
        getFieldCode().setSwitchText("\\b", s);
    }

    /**
     * Gets the value of the "\\c" switch.
     */
    public String getCaption() throws Exception {
        return getFieldCode().getText("\\c");
    }

    /**
     * Sets the value of the "\\c" switch.
     */
    public void setCaption(String s) throws Exception {
        getFieldCode().setText("\\c", s);
    }

    /**
     * Gets the value of the "\\d" switch.
     */
    public String getDescription() throws Exception {
        return getFieldCode().getText("\\d");
    }

    /**
     * Sets the value of the "\\d" switch.
     */
    public void setDescription(String s) throws Exception {
        getFieldCode().setText("\\d", s);
    }

    /**
     * Gets the value of the "\\f" switch.
     */
    public String getFooter() throws Exception {
        return getFieldCode().getText("\\f");
    }

    /**
     * Sets the value of the "\\f" switch.
     */
    public void setFooter(String s) throws Exception {
        getFieldCode().setSwitchText("\\f", s);
    }

    /**
     * Gets whether the "\\h" switch is set.
     */
    public boolean isHighlighted() throws Exception {
        return getFieldCode().getFlag("\\h");
    }

    /**
     * Sets the "\\h" switch.
     */
    public void setHighlighted(boolean b) throws Exception {
        getFieldCode().setFlag("\\h", b);
    }

    /**
     * Gets the value of the "\\l" switch.
     */
    public String getLink() throws Exception {
        return getFieldCode().getText("\\l");
    }

    /**
     * Sets the value of the "\\l" switch.
     */
    public void setLink(String s) throws Exception {
        getFieldCode().setSwitchText("\\l", s);
    }

    /**
     * Gets whether the "\\o" switch is set.
     */
    public boolean isOutline() throws Exception {
        return getFieldCode().getFlag("\\o");
    }

    /**
     * Sets the "\\o" switch.
     */
    public void setOutline(boolean b) throws Exception {
        getFieldCode().setFlag("\\o", b);
    }

    /**
     * Gets the value of the "\\s" switch.
     */
    public String getSource() throws Exception {
        return getFieldCode().getText("\\s");
    }

    /**
     * Sets the value of the "\\s" switch.
     */
    public void setSource(String s) throws Exception {
        getFieldCode().setText("\\s", s);
    }

    /**
     * Gets the value of the "\\t" switch.
     */
    public String getTitle() throws Exception {
        return getFieldCode().getText("\\t");
    }

    /**
     * Sets the value of the "\\t" switch.
     */
    public void setTitle(String s) throws Exception {
        getFieldCode().setSwitchText("\\t", s);
    }

    /**
     * @deprecated Do not use. Reserved.
     */
    @Override
    @Unstable
    @Deprecated
    public int classifyArgument(int index) {
        return 0;
    }

    /**
     * @deprecated Do not use. Reserved.
     */
    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String name) {
        // \h and \o are flag switches and give 1; the other seven are text switches and give 2;
        // unknown names give 0.
        switch (annotationKeys.indexOf(name)) {
            case 0:
            case 1:
                return 1;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return 2;
            default:
                return 0;
        }
    }
}
