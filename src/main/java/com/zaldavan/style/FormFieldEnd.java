package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.Conversions;
import imaging.Cast;
import imaging.DateTimeValue;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;

public class FormFieldEnd extends ContentItem {
    private FormFieldProperties formField;
    private FieldBase cachedField;
    static String padding = StringUtils2.repeat('\u2002', 5);
    private static final AttributeIndex caseFormats;

    FormFieldEnd(Document2 owner, FormFieldProperties data, BorderProperties border) {
        super(owner, '\u0001', border);
        this.formField = data;
    }

    @Override
    BookmarkElement cloneNode(boolean deepClone, CopyOptions parent) throws Exception {
        FormFieldEnd result = (FormFieldEnd)super.cloneNode(deepClone, parent);
        result.formField = (FormFieldProperties)this.formField.copyAttributes();
        result.cachedField = null;
        return result;
    }

    @Override
    public boolean accept(ElementVisitor source) throws Exception {
        return this.finish(source.visit(this));
    }

    void clearValue() throws Exception {
        if (this.getResult() != null) {
            NamedNode bookmark = Cast.as(this.getResult().getStart().getPrevSibling(), NamedNode.class);
            if (bookmark != null) {
                bookmark.remove();
                this.getResult().getStart().getParent().insertBefore(bookmark, this.getResult().getStart());
            }

            this.getResult().release();
        }
    }

    public void setValue(Object newValue) throws Exception {
        if (newValue == null) {
            throw new IllegalArgumentException("newValue");
        } else if (this.getFieldType() != FieldType.FIELD_FORM_TEXT_INPUT) {
            throw new IllegalStateException("The form field is not a text form field.");
        } else {
            String text;
            switch (this.getFormType()) {
                case 0:
                    int format = caseTypeOf(this.getSelectedText());
                    text = PathFormatter.applyCase((String)newValue, format);
                    break;
                case 1:
                    FieldFormat formatInfo = ((Context) this.getRootDocument()).getFieldFormat();
                    text = NumberFormat2.formatNumberWithPattern(Conversions.toDouble(newValue), this.getSelectedText(), true, formatInfo.isReadOnly(), formatInfo.isSuppressed());
                    break;
                case 2:
                    text = PathFormatter.formatDate((DateTimeValue)newValue, this.getSelectedText());
                    break;
                case 3:
                case 4:
                case 5:
                    throw new IllegalStateException("Cannot set the form field value because it is calculated.");
                default:
                    throw new IllegalStateException("Unknown form field type.");
            }

            this.setValueText(text);
        }
    }

    private static int caseTypeOf(String id) {
        String token = id.toLowerCase();
        switch(caseFormats.indexOf(token)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    // Walks back to the matching field start, skipping nested fields.
    private CellField findStartMarker() {
        int endMarkers = 0;
        for(BookmarkElement node = this.getPrevSibling(); node != null; node = node.getPrevSibling()) {
            switch(node.getNodeType()) {
                case 22:
                    if (endMarkers == 0) {
                        return (CellField)node;
                    }

                    --endMarkers;
                    break;
                case 24:
                    ++endMarkers;
            }
        }

        return null;
    }

    @Override
    public int getNodeType() {
        return 25;
    }

    public String getLabel() {
        return this.formField.getTextValue();
    }

    public void setText(String value) throws Exception {
        Checks.checkNotNull(value, "value");
        NamedNode bookmarkNode = this.getBookmarkOwner();
        if (bookmarkNode != null) {
            bookmarkNode.toInfo().setValue(value);
        }

        this.formField.setTextValue(value);
    }

    public int getFieldType() throws Exception {
        return this.getResult() != null ? this.getResult().getTypeCode() : FieldType.FIELD_NONE;
    }

    int getKindIndex() throws Exception {
        switch(this.getFieldType()) {
            case FieldType.FIELD_FORM_TEXT_INPUT:
                return 0;
            case FieldType.FIELD_FORM_CHECK_BOX:
                return 1;
            case FieldType.FIELD_FORM_DROP_DOWN:
                return 2;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }
    }

    FieldBase getResult() throws Exception {
        if (this.cachedField == null) {
            CellField marker = this.findStartMarker();
            if (marker != null) {
                this.cachedField = marker.getTarget();
            }
        }

        return this.cachedField;
    }

    public String getValueText() throws Exception {
        switch(this.getFieldType()) {
            case FieldType.FIELD_FORM_TEXT_INPUT:
                if (this.getResult() == null) {
                    return "";
                }

                String text = this.getResult().getText();
                return StringUtils2.equals(text, padding) ? "" : text;
            case FieldType.FIELD_FORM_CHECK_BOX:
                return this.isCheckedState() ? "1" : "0";
            case FieldType.FIELD_FORM_DROP_DOWN:
                return this.getSelectedValue();
            default:
                throw new IllegalStateException("Unknown form field type.");
        }
    }

    public void setValueText(String value) throws Exception {
        Checks.checkNotNull(value, "value");
        switch(this.getFieldType()) {
            case FieldType.FIELD_FORM_TEXT_INPUT:
                this.getResult().setText(value);
                break;
            case FieldType.FIELD_FORM_CHECK_BOX:
                this.setCheckedState(NumberFormat2.parseTrimmedInt(value) != 0);
                break;
            case FieldType.FIELD_FORM_DROP_DOWN:
                this.selectItem(value);
                break;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }

    }

    public String getTooltip() {
        return this.formField.getResultText();
    }

    public void setTooltip(String value) {
        this.formField.setResultText(value);
    }

    public boolean isLocked() {
        return this.formField.isChecked();
    }

    public void setLocked(boolean value) {
        this.formField.setChecked(value);
    }

    public String getPlaceholder() {
        return this.formField.getEntryText();
    }

    public void setPlaceholder(String value) {
        this.formField.setEntryText(value);
    }

    public boolean isRequired() {
        return this.formField.isLocked();
    }

    public void setRequired(boolean value) {
        this.formField.setLocked(value);
    }

    public boolean isEnabled() {
        return this.formField.isRequired();
    }

    public void setEnabled(boolean value) {
        this.formField.setRequired(value);
    }

    public String getDefaultText() {
        return this.formField.getHelpText();
    }

    public void setDefaultText(String value) {
        this.formField.setHelpText(value);
    }

    public String getHelpMessage() {
        return this.formField.getStatusText();
    }

    public void setHelpMessage(String value) {
        this.formField.setStatusText(value);
    }

    public boolean isChecked() {
        return this.formField.isMultiLine();
    }

    public void setChecked(boolean value) {
        this.formField.setMultiLine(value);
    }

    public String getSelectedText() {
        return this.formField.getTooltip();
    }

    public void setSelectedText(String value) {
        this.formField.setTooltip(value);
    }

    public int getFormType() {
        return this.formField.getMinLength();
    }

    public void setFormType(int value) {
        this.formField.setMinLength(value);
    }

    public String getFormatPattern() {
        return this.formField.getPlaceholder();
    }

    public void setFormatPatternAndRefresh(String value) throws Exception {
        this.formField.setPlaceholder(value);
        if (this.getFormType() == 5) {
            FieldRemover.deleteRange(this.getResult().getStart().getLinked(21), false, this, false);
            Section section = new Section(this.getRootDocument());
            section.moveTo(this);
            section.insertField(value, "");
            this.getResult().update();
        }

    }

    public int getMaxLength() {
        return this.formField.getMaxLength();
    }

    public void setMaxLength(int value) {
        this.formField.setMaxLength(value);
    }

    public DropdownItems getListItems() {
        return this.formField.getListItems();
    }

    /** Adds a drop-down item read from a document; items past the 25 a list holds are dropped. */
    void addListItem(String value) {
        if (getListItems().size() < 25) {
            getListItems().add(value);
        }
    }

    public int getSelectedIndex() {
        return this.formField.hasTabIndex() ? this.formField.getTabIndex() : this.formField.getSpacing();
    }

    public void setSelectedIndex(int value) {
        this.formField.setTabIndex(value);
    }

    String getSelectedValue() {
        int index = this.getSelectedIndex();
        return index >= 0 && index < this.getListItems().size() ? this.getListItems().get(index) : "";
    }

    void selectItem(String value) {
        for(int i = 0; i < this.getListItems().size(); ++i) {
            if (Checks.areEqual(this.getListItems().get(i), value)) {
                this.setSelectedIndex(i);
                break;
            }
        }

    }

    public boolean isCheckedState() {
        return this.formField.isDefaultReadOnly() ? this.formField.isReadOnly() : this.formField.isVisible();
    }

    public void setCheckedState(boolean value) {
        this.formField.setReadOnly(value);
    }

    public boolean isEditable() {
        return !this.formField.isEnabled();
    }

    public void setReadOnly(boolean value) {
        this.formField.setEnabled(!value);
    }

    public double getNumber() {
        return this.formField.getWidth() / 2.0;
    }

    public void setNumber(double value) {
        this.formField.setWidth(Units.pointsToHalfPoints(value));
    }

    NamedNode getBookmarkOwner() throws Exception {
        if (this.getResult() == null) {
            return null;
        } else {
            NamedNode bookmarkNode = Cast.as(this.getResult().getStart().getPrevSibling(), NamedNode.class);
            if (bookmarkNode == null) {
                bookmarkNode = Cast.as(this.getResult().getStart().getPrevSibling(), NamedNode.class);
            }

            return bookmarkNode;
        }
    }

    /** Sets the exact check box size in half-points (w:size, as FormFieldReader2 stores it in the width). */
    void setCheckBoxSize(double halfPoints) {
        this.formField.setWidth((int) Math.round(halfPoints));
    }

    /**
     * Sets how the check box is sized: mode 0 automatically (w:sizeAuto), any other mode at the
     * exact size (as a w:size element turns automatic sizing off in FormFieldReader2).
     */
    void setCheckBoxSizeMode(int mode) {
        this.formField.setEnabled(mode == 0);
    }

    FormFieldProperties getFormFieldData() {
        return this.formField;
    }

    static {
        caseFormats = new AttributeIndex(new String[]{"uppercase", "lowercase", "first capital", "title case"});
    }
}
