package com.zaldavan.style;

/**
 * A value node that stands for a legacy form field; PositionCursor names it FORMFIELD with the
 * form field type of its kind, as it names an SDT (SectionBreak2).
 */
abstract class FormFieldElement extends ValueNode {

    /**
     * The index goes to ValueNode unchanged; this type only adds the field accessors that each
     * kind supplies.
     */
    FormFieldElement(int index) {
        super(index);
    }

    /** The text the field shows: its result, for a drop-down the selected entry (FieldNode2.getFieldValue). */
    abstract String getTextValue();

    /** The layout field node that starts the field's result (FormFieldNode measures the text up to its end). */
    abstract FieldNode4 getTextRange();

    /** The form field of the model that this element lays out (name, value, list items, kind). */
    abstract FormFieldEnd getFieldData();
}
