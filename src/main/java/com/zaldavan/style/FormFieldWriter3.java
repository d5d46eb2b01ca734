/*
 * Writes form fields and page fields into HTML output. writeFormField renders text inputs,
 * checkboxes and drop-downs either as input and select elements or, depending on export options,
 * as plain replacements, and every path that writes an element first closes any open anchor in
 * state. For page fields with navigation export on, dispatch opens a span carrying the field code
 * before the base class handles the field. handleCommand closes that span after the base class
 * handles the field end, so the two must pair up. All output goes through
 * writerSupplier.getOutput().
 */
package com.zaldavan.style;

import imaging.StringUtils2;
import imaging.NumberFormat2;

class FormFieldWriter3 extends EventFilter {

    private DocumentExportSource options;
    private HtmlWriter writerSupplier;
    private TextRunWriter2 textWriter;
    private StyleScope state;

    FormFieldWriter3(Context context, DocumentExportSource options, TextRunWriter runWriter, LinkWriterBase linkWriter, HtmlWriter writerSupplier, TextRunWriter2 textWriter, StyleScope state) {
        super(context, options.isExportBlankLines(), options.isSkipTags(), runWriter, linkWriter);
        this.options = options;
        this.writerSupplier = writerSupplier;
        this.textWriter = textWriter;
        this.state = state;
    }

    @Override
    int writeFormField(FormFieldEnd field) throws Exception {
        switch (field.getFieldType()) {
            case FieldType.FIELD_FORM_TEXT_INPUT: {
                // With tag skipping on, a text input writes nothing at all.
                if (!this.options.isSkipTags()) {
                    // Any open anchor is closed before the input element starts.
                    this.state.closeOpenAnchor();
                    writer().startElement("input");
                    writer().attribute("type", "text");
                    writer().attribute("name", field.getLabel());
                    // A max length of 0 leaves the maxlength attribute off.
                    if (field.getMaxLength() != 0) {
                        writer().attributeInt("maxlength", field.getMaxLength());
                    }
                    writer().attribute("value", field.getValueText());
                    writer().endElement();
                    break;
                }
                break;
            }
            case FieldType.FIELD_FORM_CHECK_BOX: {
                // With isExportMetadata on, the checkbox becomes a span of glyph text sized from
                // the cursor's font size, cast to int so that 10.5 becomes 10pt; the glyph string
                // depends on the checked state.
                if (this.options.isExportMetadata()) {
                    // Checkbox rendered as a Wingdings glyph instead of an input element
                    writer().startElement("span");
                    writer().attribute("style", StringUtils2.format("font:{0}pt Wingdings", new Object[] { NumberFormat2.formatIntPlain((int) field.getCursor().getFontSize()) }));
                    String glyph = field.isCheckedState() ? "&#xfd;" : "&#x6f;";
                    writer().writeText(glyph);
                    writer().endElement("span");
                    break;
                }
                this.state.closeOpenAnchor();
                writer().startElement("input");
                writer().attribute("type", "checkbox");
                writer().attribute("name", field.getLabel());
                // checked is written only for a checked box; an unchecked box has no such
                // attribute.
                if (field.isCheckedState()) {
                    writer().attribute("checked", "checked");
                }
                writer().endElement();
                break;
            }
            case FieldType.FIELD_FORM_DROP_DOWN: {
                // A select is written only when metadata and comments export are both off;
                // otherwise the selected value is written as run text.
                if (!this.options.isExportMetadata() && !this.options.isExportComments()) {
                    this.state.closeOpenAnchor();
                    writer().startElement("select");
                    writer().attribute("name", field.getLabel());
                    for (int i = 0; i < field.getListItems().size(); i++) {
                        writer().startElement("option");
                        // Marks the option whose index equals getSelectedIndex; if none matches,
                        // no option is marked.
                        if (i == field.getSelectedIndex()) {
                            writer().attribute("selected", "selected");
                        }
                        writer().writeCharacters(field.getListItems().get(i));
                        writer().writeFullEndElement();
                    }
                    writer().writeFullEndElement();
                    break;
                }
                String selectedValue = field.getSelectedValue();
                // An empty selected value writes nothing.
                if (selectedValue.length() != 0) {
                    this.textWriter.writeRunText(field.getCursor(), selectedValue, 3, false, 0);
                    break;
                }
                break;
            }
            default: {
                // Only the three form field types are accepted; any other type stops the export.
                throw new IllegalStateException("Unknown form field type.");
            }
        }
        return 0;
    }

    @Override
    void handleCommand(Drawable fieldEnd) throws Exception {
        // The base handling runs first, so the span closes after whatever it writes.
        super.handleCommand(fieldEnd);
        // Must match the condition in dispatch so that every span opened there is closed.
        if (fieldEnd.getIndex() == FieldType.FIELD_PAGE && this.options.isExportNavigation()) {
            writer().endElement("span");
        }
    }

    @Override
    protected void dispatch(FieldBase field) throws Exception {
        if (field.getTypeCode() == FieldType.FIELD_PAGE && this.options.isExportNavigation()) {
            // The span opens before super.dispatch, so the base output falls inside it; the
            // field's result text is stored in -aw-field-code.
            writer().startElement("span");
            StyleDeclaration styleDeclaration = new StyleDeclaration();
            styleDeclaration.putStringValue("-aw-field-code", field.getResultText());
            writer().attribute("style", styleDeclaration.toCss(false));
        }
        super.dispatch(field);
    }

    /**
     * Fetches the current output on every call instead of holding on to one.
     */
    private Context2 writer() {
        return this.writerSupplier.getOutput();
    }

}
