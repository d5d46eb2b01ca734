package com.zaldavan.style;

/**
 * Writes the text that a field shows where the builder stands (a copied field's start): a form
 * field shows its value (the selected item of a drop-down), any other field its result. Unless the
 * field is kept, its nodes are removed afterwards, so the copy holds plain text in its place.
 */
final class FieldResultWriter {
    private FieldResultWriter() {
    }

    static void write(Section builder, FieldBase field, boolean keepField) throws Exception {
        // The text is read before release, since release removes the field's nodes.
        FormFieldEnd data = field.getStart().getFormField();
        builder.appendText(data != null ? data.getValueText() : field.getText());
        if (!keepField) {
            field.release();
        }
    }
}
