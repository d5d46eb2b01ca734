package com.zaldavan.style;

/**
 * A value node that stands for a legacy form field; PositionCursor names it FORMFIELD with the
 * form field type of its kind, as it names an SDT (SectionBreak2).
 */
abstract class FormFieldElement extends ValueNode {

    FormFieldElement(int index) {
        super(index);
    }

    /** The text the field shows: its result, for a drop-down the selected entry (FieldNode2.getFieldValue). */
    abstract String getTextValue();
}
